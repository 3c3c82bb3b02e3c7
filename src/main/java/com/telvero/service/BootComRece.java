/*
 * Brings the lock services in line with the stored LockerSettings whenever a broadcast reaches
 * this receiver. If app lock is enabled with a non-empty pattern, it broadcasts a timestamped
 * LOCK_SERVICE_LASTTIME intent and starts the app lock service; otherwise it broadcasts
 * LOCK_SERVICE_STOP and stops that service. It then starts both lock screen services when the lock
 * screen is enabled, and posts a tappable notification opening HomeActivity when isPinOn is true.
 * Everything runs inside one try block, so the first exception is logged and every later step is
 * skipped.
 */
package com.telvero.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.activity.applock.AppLockConfig;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.locker.LockerSettings;

import java.util.Date;

public class BootComRece extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            AppLogger.info("BootComRece", "onReceive");
            // Both conditions must hold: an enabled app lock whose pattern has length 0 falls
            // through to the stop branch.
            if (LockerSettings.getInstance(context).isAppLockEnabled() && LockerSettings.getInstance(context).getAppLockPattern().length() > 0) {
                Intent i = new Intent("LOCK_SERVICE_LASTTIME");
                i.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());

                context.sendBroadcast(i);
                AppLogger.info("BootComRece", "Start applock service ............................................");
                // The start uses an implicit action limited by setPackage to
                // AppLockConfig.packageName, while the stop below names AppLockService explicitly
                // by class.
                context.startService(new Intent("com.telvero.activity.applock.service.AppLockService").setPackage(AppLockConfig.packageName));
                // Records the start in AppLockState so other code can read the service status from
                // there.
                AppLockState.setServiceStarted(true);
            } else {
                AppLogger.info("BootComRece",
                        ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>STOP applock service ............................................");
                Intent i = new Intent("LOCK_SERVICE_STOP");
                i.putExtra("LOCK_SERVICE_STOP", new Date().getTime());
                context.sendBroadcast(i);
                context.stopService(new Intent(context, AppLockService.class));
            }
            if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
                AppLogger.info("BootComRece", "isEnableLockScreen=" + LockerSettings.getInstance(context).isLockScreenEnabled());
                // Two distinct classes share the name LockScreenService: this one from
                // com.telvero.service, and the next line's from com.telvero.activity.
                context.startService(new Intent(context, LockScreenService.class));
                context.startService(new Intent(context, com.telvero.activity.LockScreenService.class));
            }

            if (LockerSettings.getInstance(context).isPinOn()) {
                Intent homeIntent = new Intent(context.getApplicationContext(), HomeActivity.class);
                // Request code 62 with FLAG_UPDATE_CURRENT reuses any existing matching
                // PendingIntent and refreshes its extras instead of creating a second one.
                PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 62, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Build notification
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setContentText(context.getString(R.string.notification_message));
                builder.setOngoing(false).setAutoCancel(true).setContentIntent(contentIntent);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 9011 is also used by OnUpgradeReceiver, so a repeat post replaces the earlier
                // notification instead of adding another.
                notificationManager.notify(9011, builder.build());
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

}
