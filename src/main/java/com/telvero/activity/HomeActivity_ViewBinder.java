/*
 * Butter Knife 8.2.1 entry point for `HomeActivity`: `ButterKnife.bind` loads this class by name
 * and it hands the binding to `HomeActivityBinder`.
 */
package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
   @Override public Unbinder bind(Finder finder, HomeActivity target, Object source) {
      return new HomeActivityBinder<>(target, finder, source);
   }
}
