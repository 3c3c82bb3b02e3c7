/*
 * Butter Knife 8.2.1 entry point for `CropActivity`: `ButterKnife.bind` loads this class by name
 * and it hands the binding to `CropActivityBinder`.
 */
package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CropActivity_ViewBinder implements ViewBinder<CropActivity> {
   @Override public Unbinder bind(Finder finder, CropActivity target, Object source) {
      return new CropActivityBinder<>(target, finder, source);
   }
}
