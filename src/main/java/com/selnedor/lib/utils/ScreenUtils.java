/*
 * Returns the default display's size in pixels, filled into a new Point by getSize on each call.
 */
package com.selnedor.lib.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    /** The display size in pixels. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(size);
        return size;
    }
}
