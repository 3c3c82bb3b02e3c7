/*
 * Butter Knife 8.2.1 entry point for `TKSetAppLockPatternActivity`: `ButterKnife.bind` loads this
 * class by name and it hands the binding to `TKSetAppLockPatternActivityBinder`.
 */
package com.telvero.activity.applock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TKSetAppLockPatternActivity_ViewBinder implements ViewBinder<TKSetAppLockPatternActivity> {
   @Override public Unbinder bind(Finder finder, TKSetAppLockPatternActivity target, Object source) {
      return new TKSetAppLockPatternActivityBinder<>(target, finder, source);
   }
}
