/*
 * Binds the custom-image pattern editor's views to `TKCustomImageActivity` fields. The constructor
 * resolves a `SetPatternView`, a node layout, edit, apply, reset, OK, menu and back controls, the
 * parent layout, and twenty shape images. `unbind` nulls every one of them and refuses a second
 * call.
 */
package com.telvero.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.SetPatternView;

public class TKCustomImageActivityBinder<T extends TKCustomImageActivity> implements Unbinder {
   protected T target;

   /**
    * All lookups are required, so the layout must contain every one of these ids with a matching
    * class. Otherwise binding fails with the quoted field name.
    */
   public TKCustomImageActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", SetPatternView.class);
      target.nodeLayout = finder.findRequiredViewAsType(source, R.id.nodeLayout, "field 'nodeLayout'", RelativeLayout.class);
      // `editBtn`, `applyBtn` and `resetBtn` are bound as `ImageView`, while only `okBtn` is a
      // `Button`. The layout views must match those types.
      target.editBtn = finder.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", ImageView.class);
      target.applyBtn = finder.findRequiredViewAsType(source, R.id.applyBtn, "field 'applyBtn'", ImageView.class);
      target.okBtn = finder.findRequiredViewAsType(source, R.id.okBtn, "field 'okBtn'", Button.class);
      target.resetBtn = finder.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", ImageView.class);
      // The id `menu` feeds `menuBtn`, and `imbBack` feeds `backBtn`; both must be `ImageButton`.
      target.menuBtn = finder.findRequiredViewAsType(source, R.id.menu, "field 'menuBtn'", ImageButton.class);
      target.backBtn = finder.findRequiredViewAsType(source, R.id.imbBack, "field 'backBtn'", ImageButton.class);
      target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
      // `shap1` through `shap20` map one-to-one to ids of the same name, and each must be an
      // `ImageView`. Adding a shape means adding both the id and the field.
      target.shap1 = finder.findRequiredViewAsType(source, R.id.shap1, "field 'shap1'", ImageView.class);
      target.shap2 = finder.findRequiredViewAsType(source, R.id.shap2, "field 'shap2'", ImageView.class);
      target.shap3 = finder.findRequiredViewAsType(source, R.id.shap3, "field 'shap3'", ImageView.class);
      target.shap4 = finder.findRequiredViewAsType(source, R.id.shap4, "field 'shap4'", ImageView.class);
      target.shap5 = finder.findRequiredViewAsType(source, R.id.shap5, "field 'shap5'", ImageView.class);
      target.shap6 = finder.findRequiredViewAsType(source, R.id.shap6, "field 'shap6'", ImageView.class);
      target.shap7 = finder.findRequiredViewAsType(source, R.id.shap7, "field 'shap7'", ImageView.class);
      target.shap8 = finder.findRequiredViewAsType(source, R.id.shap8, "field 'shap8'", ImageView.class);
      target.shap9 = finder.findRequiredViewAsType(source, R.id.shap9, "field 'shap9'", ImageView.class);
      target.shap10 = finder.findRequiredViewAsType(source, R.id.shap10, "field 'shap10'", ImageView.class);
      target.shap11 = finder.findRequiredViewAsType(source, R.id.shap11, "field 'shap11'", ImageView.class);
      target.shap12 = finder.findRequiredViewAsType(source, R.id.shap12, "field 'shap12'", ImageView.class);
      target.shap13 = finder.findRequiredViewAsType(source, R.id.shap13, "field 'shap13'", ImageView.class);
      target.shap14 = finder.findRequiredViewAsType(source, R.id.shap14, "field 'shap14'", ImageView.class);
      target.shap15 = finder.findRequiredViewAsType(source, R.id.shap15, "field 'shap15'", ImageView.class);
      target.shap16 = finder.findRequiredViewAsType(source, R.id.shap16, "field 'shap16'", ImageView.class);
      target.shap17 = finder.findRequiredViewAsType(source, R.id.shap17, "field 'shap17'", ImageView.class);
      target.shap18 = finder.findRequiredViewAsType(source, R.id.shap18, "field 'shap18'", ImageView.class);
      target.shap19 = finder.findRequiredViewAsType(source, R.id.shap19, "field 'shap19'", ImageView.class);
      target.shap20 = finder.findRequiredViewAsType(source, R.id.shap20, "field 'shap20'", ImageView.class);
   }

   /**
    * The local copy keeps the target reachable while its fields are cleared after `this.target` is
    * set to null.
    */
   @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.patternView = null;
      target.nodeLayout = null;
      target.editBtn = null;
      target.applyBtn = null;
      target.okBtn = null;
      target.resetBtn = null;
      target.menuBtn = null;
      target.backBtn = null;
      target.parentLayout = null;
      // The twenty shape fields are cleared in the same order they were bound.
      target.shap1 = null;
      target.shap2 = null;
      target.shap3 = null;
      target.shap4 = null;
      target.shap5 = null;
      target.shap6 = null;
      target.shap7 = null;
      target.shap8 = null;
      target.shap9 = null;
      target.shap10 = null;
      target.shap11 = null;
      target.shap12 = null;
      target.shap13 = null;
      target.shap14 = null;
      target.shap15 = null;
      target.shap16 = null;
      target.shap17 = null;
      target.shap18 = null;
      target.shap19 = null;
      target.shap20 = null;
   }
}
