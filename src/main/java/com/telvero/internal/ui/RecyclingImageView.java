/*
 * Marks drawables as an ImageView takes or drops them, by calling setRecycled on each
 * RecyclingBitmapDrawable, including those nested inside LayerDrawables.
 */
package com.telvero.internal.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnedor.lib.AppLogger;

/**
 * {@link ImageView} that tells its drawables when they are shown or replaced.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppLogger.logMessage("onDetachedFromWindow");
		// Clearing the image on detach passes the last shown drawable through setImageDrawable so
		// it gets its false mark.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);

		// The new drawable gets true and the replaced one false; a null for either is skipped by
		// the instanceof checks.
		recycleDrawable(drawable, true);
		recycleDrawable(previousDrawable, false);
	}

	private static void recycleDrawable(Drawable drawable, boolean recycle) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setRecycled(recycle);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) drawable;
			// Recurses into every layer, so LayerDrawables nested at any depth are handled.
			int count = ld.getNumberOfLayers();
			for (int i = 0; i < count; i++) {
				recycleDrawable(ld.getDrawable(i), recycle);
			}
		}
	}
}
