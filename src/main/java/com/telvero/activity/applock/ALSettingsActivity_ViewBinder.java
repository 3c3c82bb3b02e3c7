/*
 * Butter Knife 8.2.1 entry point for `ALSettingsActivity`: `ButterKnife.bind` loads this class by
 * name and it hands the binding to `ALSettingsActivityBinder`.
 */
package com.telvero.activity.applock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ALSettingsActivity_ViewBinder implements ViewBinder<ALSettingsActivity> {
   @Override public Unbinder bind(Finder finder, ALSettingsActivity target, Object source) {
      return new ALSettingsActivityBinder<>(target, finder, source);
   }
}
