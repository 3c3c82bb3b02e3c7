/*
 * Binds the app-lock pattern setup screen's title and error texts, pattern view and cancel/OK
 * buttons to `TKSetAppLockPatternActivity` fields and clears them again; `unbind` runs once.
 */
package com.telvero.activity.applock;

import android.widget.Button;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

/**
 * Binds five views when built and clears them once in unbind.
 */
public class TKSetAppLockPatternActivityBinder<T extends TKSetAppLockPatternActivity> implements Unbinder {
   protected T target;

   /**
    * Lookups run in this order. If a required view is missing, an exception stops construction,
    * and the fields set before it stay set.
    */
   public TKSetAppLockPatternActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
      target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
      target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
      target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
      target.okBtn = finder.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
   }

   @Override public void unbind() {
      T target = this.target;
      // A second unbind throws because the first call already nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      // Clears the fields through the local copy, since this.target is already null.
      target.titleMessage = null;
      target.errorMessage = null;
      target.patternView = null;
      target.cancelBtn = null;
      target.okBtn = null;
   }
}
