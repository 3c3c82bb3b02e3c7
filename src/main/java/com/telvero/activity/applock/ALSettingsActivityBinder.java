/*
 * Binds the app-lock settings screen's back and menu buttons, its five rows and four switches to
 * `ALSettingsActivity` fields and clears them again; `unbind` runs once.
 */
package com.telvero.activity.applock;

import android.support.v7.widget.SwitchCompat;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Looks up all eleven views when built. The quoted field text is what Butter Knife puts in its
 * error when a required view is missing or of another type.
 */
public class ALSettingsActivityBinder<T extends ALSettingsActivity> implements Unbinder {
   /**
    * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
    */
   protected T target;

   /**
    * Built by ALSettingsActivity_ViewBinder.bind; source is the root the Finder searches.
    */
   public ALSettingsActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      // Each cast type must match the view declared under that id in the layout.
      target.backButton = finder.findRequiredViewAsType(source, R.id.imbBack, "field 'backButton'", ImageButton.class);
      target.menuBtn = finder.findRequiredViewAsType(source, R.id.menu, "field 'menuBtn'", ImageButton.class);
      target.lrEnableAppLock = finder.findRequiredViewAsType(source, R.id.lrEnableAppLock, "field 'lrEnableAppLock'", RelativeLayout.class);
      target.lrSetApplockPassword = finder.findRequiredViewAsType(source, R.id.lrSetApplockPassword, "field 'lrSetApplockPassword'", RelativeLayout.class);
      target.llSaveMode = finder.findRequiredViewAsType(source, R.id.llSaveMode, "field 'llSaveMode'", RelativeLayout.class);
      target.lrAlertSound = finder.findRequiredViewAsType(source, R.id.lrAlertSound, "field 'lrAlertSound'", RelativeLayout.class);
      target.llAutoFarvoriteApp = finder.findRequiredViewAsType(source, R.id.llAutoFarvoriteApp, "field 'llAutoFarvoriteApp'", RelativeLayout.class);
      // The switches are bound separately from their rows; this binder sets fields only and
      // attaches no listeners.
      target.switchEnableApplock = finder.findRequiredViewAsType(source, R.id.switchEnableApplock, "field 'switchEnableApplock'", SwitchCompat.class);
      target.switchSaveMode = finder.findRequiredViewAsType(source, R.id.switchSaveMode, "field 'switchSaveMode'", SwitchCompat.class);
      target.switchAlertSound = finder.findRequiredViewAsType(source, R.id.switchAlertSound, "field 'switchAlertSound'", SwitchCompat.class);
      target.switchAutoFarvoriteApp = finder.findRequiredViewAsType(source, R.id.switchAutoFarvoriteApp, "field 'switchAutoFarvoriteApp'", SwitchCompat.class);
   }

   @Override public void unbind() {
      T target = this.target;
      // A second unbind throws because the first call already nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      // Clears the fields through the local copy, since this.target is already null.
      target.backButton = null;
      target.menuBtn = null;
      target.lrEnableAppLock = null;
      target.lrSetApplockPassword = null;
      target.llSaveMode = null;
      target.lrAlertSound = null;
      target.llAutoFarvoriteApp = null;
      target.switchEnableApplock = null;
      target.switchSaveMode = null;
      target.switchAlertSound = null;
      target.switchAutoFarvoriteApp = null;
   }
}
