package com.telvero.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.telvero.activity.applock.blur.FastBlur;

/** Decoding of wallpaper files and the blurred copies behind the pattern. */
public class BitmapUtils {

    /** Decodes the file at the largest power-of-two reduction that still covers width × height. */
    public static Bitmap decodeSampledFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A blurred copy of the bitmap; the source is left as it is. */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        return FastBlur.blur(bitmap, (int) radius, false);
    }

    public static Bitmap blurDrawable(Context context, BitmapDrawable drawable, float radius) {
        return blurBitmap(context, drawable.getBitmap(), radius);
    }
}
