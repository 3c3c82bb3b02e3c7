/*
 * Binds the pattern-check screen's views to `TKCheckPatternActivity` fields: the
 * `LockPatternView`, OK and cancel buttons, title and error texts, and the parent layout. It uses
 * the same ids as the set-pattern screen's annotations. `unbind` clears them once.
 */
package com.telvero.activity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

public class TKCheckPatternActivityBinder<T extends TKCheckPatternActivity> implements Unbinder {
   protected T target;

   /**
    * Each lookup fails if the id is absent or the view is not the given class. The quoted field
    * name identifies which binding failed.
    */
   public TKCheckPatternActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
      target.okBtn = finder.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
      target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
      target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
      target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
      target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
   }

   /**
    * A second call throws because `target` is already null.
    */
   @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.patternView = null;
      target.okBtn = null;
      target.cancelBtn = null;
      target.titleMessage = null;
      target.errorMessage = null;
      target.parentLayout = null;
   }
}
