/*
 * Butter Knife 8.2.1 entry point for `TKCheckPatternActivity`: `ButterKnife.bind` loads this class
 * by name and it hands the binding to `TKCheckPatternActivityBinder`.
 */
package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TKCheckPatternActivity_ViewBinder implements ViewBinder<TKCheckPatternActivity> {
   @Override public Unbinder bind(Finder finder, TKCheckPatternActivity target, Object source) {
      return new TKCheckPatternActivityBinder<>(target, finder, source);
   }
}
