/*
 * Butter Knife 8.2.1 entry point for `TKUnlockAppLockPatternActivity`: `ButterKnife.bind` loads
 * this class by name and it hands the binding to `TKUnlockAppLockPatternActivityBinder`.
 */
package com.telvero.activity.applock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TKUnlockAppLockPatternActivity_ViewBinder implements ViewBinder<TKUnlockAppLockPatternActivity> {
   @Override public Unbinder bind(Finder finder, TKUnlockAppLockPatternActivity target, Object source) {
      return new TKUnlockAppLockPatternActivityBinder<>(target, finder, source);
   }
}
