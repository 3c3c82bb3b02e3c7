/*
 * Acts only when the broadcast's data string is exactly "package:" followed by this app's own
 * package name; a null intent, null data or any other package does nothing. In that case, with the
 * lock screen enabled, it starts this package's LockScreenService and, only while the screen is
 * off, the activity-package LockScreenService. It then posts the same HomeActivity notification as
 * BootComRece when isPinOn is true. There is no try/catch here, and app lock state is left
 * untouched.
 */
package com.telvero.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.telvero.activity.HomeActivity;
import com.telvero.locker.LockerSettings;

public class OnUpgradeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info("OnUpgradeReceiver", "onReceive " + "isEnableLockScreen=" + LockerSettings.getInstance(context).isLockScreenEnabled());
        // Read from preferences only to be logged; no branch depends on it.
        boolean checkBoxValue = false;
        if (intent != null) {
            String data = intent.getDataString();
            // An exact string match, so a URI naming another package or carrying extra text is
            // ignored.
            if (data != null && data.equals("package:" + context.getPackageName())) {
                AppLogger.info("OnUpgradeReceiver", "onReceive data=" + data);
                if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
                    checkBoxValue = context.getSharedPreferences("SettingPreference",
                            Context.MODE_PRIVATE).getBoolean("check_box", false);
                    AppLogger.info("OnUpgradeReceiver", "onReceive check_box=" + checkBoxValue);
                    context.startService(new Intent(context, LockScreenService.class));
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean screenOff = false;
                    // KITKAT_WATCH is API 20: older versions use isScreenOn, while newer ones use
                    // isInteractive, which replaces it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        screenOff = !powerManager.isScreenOn();
                    } else {
                        screenOff = !powerManager.isInteractive();
                    }
                    if (screenOff) {
                        // Unlike BootComRece, which starts both services unconditionally, this
                        // second service starts only while the screen is off.
                        context.startService(new Intent(context, com.telvero.activity.LockScreenService.class));
                    }
                }
                if (LockerSettings.getInstance(context).isPinOn()) {
                    Intent homeIntent = new Intent(context.getApplicationContext(), HomeActivity.class);
                    // Request code 62 and notification id 9011 match BootComRece, so the two
                    // receivers share one PendingIntent and replace each other's notification.
                    PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 62, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Build notification
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher);
                    builder.setContentTitle(context.getString(R.string.app_name));
                    builder.setContentText(context.getString(R.string.notification_message));
                    builder.setOngoing(false).setAutoCancel(true).setContentIntent(contentIntent);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(9011, builder.build());
                }
            }
        }
    }
}
