/*
 * Opens the system screen for granting notification access, choosing the settings action by API
 * level. A screen that cannot be started is logged, not thrown.
 */
package com.selnedor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.selnedor.lib.AppLogger;

/** Opens the screen where the user grants notification access (accessibility before 4.3). */
public class NotificationSettingsHelper {

    public static void open(Context context) {
        // JELLY_BEAN_MR2 and later get the notification listener settings; older releases fall
        // back to accessibility settings.
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS : Settings.ACTION_ACCESSIBILITY_SETTINGS;
        try {
            context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }
}
