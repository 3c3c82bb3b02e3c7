/*
 * Butter Knife 8.2.1 entry point for `TKSetNewPatternActivity`: `ButterKnife.bind` loads this
 * class by name and it hands the binding to `TKSetNewPatternActivityBinder`.
 */
package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TKSetNewPatternActivity_ViewBinder implements ViewBinder<TKSetNewPatternActivity> {
   @Override public Unbinder bind(Finder finder, TKSetNewPatternActivity target, Object source) {
      return new TKSetNewPatternActivityBinder<>(target, finder, source);
   }
}
