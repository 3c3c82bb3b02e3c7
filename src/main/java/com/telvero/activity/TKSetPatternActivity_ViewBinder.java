/*
 * Butter Knife 8.2.1 entry point for `TKSetPatternActivity`: `ButterKnife.bind` loads this class
 * by name and it hands the binding to `TKSetPatternActivityBinder`.
 */
package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TKSetPatternActivity_ViewBinder implements ViewBinder<TKSetPatternActivity> {
   @Override public Unbinder bind(Finder finder, TKSetPatternActivity target, Object source) {
      return new TKSetPatternActivityBinder<>(target, finder, source);
   }
}
