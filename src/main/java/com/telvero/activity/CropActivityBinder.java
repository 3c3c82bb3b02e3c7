/*
 * Binds the crop screen's views and clears them again. The constructor looks up the rotate, crop
 * and cancel layouts and the crop image view by id, then assigns them to the target's fields.
 * `unbind` nulls those fields.
 */
package com.telvero.activity;

import android.widget.RelativeLayout;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.edmodo.cropper.CropImageView;

public class CropActivityBinder<T extends CropActivity> implements Unbinder {
   protected T target;

   /**
    * Butter Knife's `findRequiredViewAsType` fails when a view is missing or has the wrong type.
    * The quoted field name is used in that error message.
    */
   public CropActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      target.rotateButton = finder.findRequiredViewAsType(source, R.id.btnRotate, "field 'rotateButton'", RelativeLayout.class);
      target.cropButton = finder.findRequiredViewAsType(source, R.id.btnCrop, "field 'cropButton'", RelativeLayout.class);
      target.cancelButton = finder.findRequiredViewAsType(source, R.id.btnCancel, "field 'cancelButton'", RelativeLayout.class);
      target.cropImageView = finder.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
   }

   /**
    * Calling it a second time throws, because the target is cleared on the first call.
    */
   @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.rotateButton = null;
      target.cropButton = null;
      target.cancelButton = null;
      target.cropImageView = null;
   }
}
