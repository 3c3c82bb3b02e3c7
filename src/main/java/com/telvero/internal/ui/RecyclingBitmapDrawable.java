package com.telvero.internal.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * {@link BitmapDrawable} that recycles its bitmap once no {@link RecyclingImageView} shows it.
 * Nothing caches these drawables, so the display count alone decides.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	private int displayCount = 0;
	private boolean hasBeenDisplayed;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public synchronized void setRecycled(boolean isDisplayed) {
		if (isDisplayed) {
			displayCount++;
			hasBeenDisplayed = true;
		} else {
			displayCount--;
		}
		if (displayCount <= 0 && hasBeenDisplayed) {
			Bitmap bitmap = getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
