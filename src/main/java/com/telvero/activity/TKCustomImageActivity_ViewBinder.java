/*
 * Butter Knife 8.2.1 entry point for `TKCustomImageActivity`: `ButterKnife.bind` loads this class
 * by name and it hands the binding to `TKCustomImageActivityBinder`.
 */
package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TKCustomImageActivity_ViewBinder implements ViewBinder<TKCustomImageActivity> {
   @Override public Unbinder bind(Finder finder, TKCustomImageActivity target, Object source) {
      return new TKCustomImageActivityBinder<>(target, finder, source);
   }
}
