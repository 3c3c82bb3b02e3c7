/*
 * Binds the six views of a pattern-setting screen onto fields of a TKSetPatternActivity and later
 * clears them again. The constructor looks up each view by id through the Finder and casts it to
 * the field's type. unbind nulls those same fields and drops target, so each binder can be unbound
 * only once.
 */
package com.telvero.activity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

public class TKSetPatternActivityBinder<T extends TKSetPatternActivity> implements Unbinder{
  /**
   * Non-null from construction until unbind runs; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public TKSetPatternActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
    target.okBtn = finder.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call ends here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.patternView = null;
    target.okBtn = null;
    target.cancelBtn = null;
    target.titleMessage = null;
    target.errorMessage = null;
    target.parentLayout = null;

    this.target = null;
  }
}
