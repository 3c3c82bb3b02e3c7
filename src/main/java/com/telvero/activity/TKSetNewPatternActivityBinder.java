/*
 * Binds the new-pattern screen's views to `TKSetNewPatternActivity` fields. The constructor
 * resolves the `LockPatternView`, the OK, cancel and reset buttons, the title and error texts, and
 * the parent layout. `unbind` clears them once, and a repeated call throws.
 */
package com.telvero.activity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

public class TKSetNewPatternActivityBinder<T extends TKSetNewPatternActivity> implements Unbinder {
   protected T target;

   /**
    * The ids match the other pattern screens except for the extra reset button. Every lookup is
    * required and type-checked.
    */
   public TKSetNewPatternActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
      target.okBtn = finder.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
      target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
      target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
      target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
      // The id `btn_reset_set_pass` is bound to `resetBtn` and must be a `Button`.
      target.resetBtn = finder.findRequiredViewAsType(source, R.id.btn_reset_set_pass, "field 'resetBtn'", Button.class);
      target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
   }

   /**
    * The target is nulled first, so any later call hits the "Bindings already cleared" exception.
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
      target.resetBtn = null;
      target.parentLayout = null;
   }
}
