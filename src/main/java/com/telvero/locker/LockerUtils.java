/*
 * Thin helpers for the screens. The colour, dialog and network checks pass straight to AdConfig,
 * so both classes give the same answers. The two helpers of its own convert dp to pixels and open
 * the write-settings screen.
 */
package com.telvero.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;

/** Small helpers of the app's screens; the shared ones hand on to AdConfig. */
public class LockerUtils {

    public static int getColor(Context context, int colorId) {
        return AdConfig.getColor(context, colorId);
    }

    public static float dpToPx(Context context, float dp) {
        // Uses the display's density, so 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void showConfirmDialog(Context context, String title, String message, String cancelText, String okText,
                                         Initializable onCancel, Initializable onOk) {
        AdConfig.showConfirmDialog(context, title, message, cancelText, okText, onCancel, onOk);
    }

    public static boolean isNetworkAvailable(Context context, boolean anyNetwork) {
        return AdConfig.isNetworkAvailable(context, anyNetwork);
    }

    /** Opens the screen where the user lets this app change system settings. */
    public static void requestWriteSettings(Activity activity) {
        // Below Android M the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package: URI opens the settings page of this app itself.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
