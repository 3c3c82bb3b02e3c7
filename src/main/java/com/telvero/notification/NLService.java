/*
 * Listens for posted and removed notifications and forwards those of packages switched on in the
 * settings preferences through LocalBroadcastManager. Posted ones go out as ACTION_CATCH and
 * removed ones as ACTION_REMOVE. onCreate loads the preferences before the callbacks use them. A
 * custom bind action returns a local binder so that callers in the same process can reach the
 * service.
 */
package com.telvero.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.selnedor.lib.AppLogger;
import com.telvero.locker.LockerSettings;

public class NLService extends NotificationListenerService {

    private String TAG = this.getClass().getSimpleName();
    private final IBinder binder = new LocalBinder();
    SharedPreferences prefs;


    @Override
    public IBinder onBind(Intent intent) {
        // For the custom action super.onBind still runs, but its result is dropped in favour of
        // the local binder. Every other intent, including the system's, gets the framework binder.
        if (intent.getAction().equals("com.telvero.notification.NLService.ACTION_CUSTOM")) {
            super.onBind(intent);
            return binder;
        } else {
            return super.onBind(intent);
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service through the binder.
         */
        NLService getService() {
            return NLService.this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        LockerSettings.getInstance(this);
        prefs = LockerSettings.getPrefs().getSharedPreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        if (notification != null) {
            String packageName = notification.getPackageName();

            // Only enabled packages pass, and ongoing or non-clearable notifications are skipped,
            // so persistent ones are never forwarded.
            if (prefs.getBoolean(packageName, false) && !notification.isOngoing() && notification.isClearable()) {

                try {
                    Intent intent = new Intent(NotificationHelper.ACTION_CATCH);
                    intent.putExtra("NOTIFICATION", notification);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {

        // Removals are checked only against the package setting, without the ongoing or clearable
        // test used for posted ones.
        if (prefs.getBoolean(notification.getPackageName(), false)) {

            try {
                Intent intent = new Intent(NotificationHelper.ACTION_REMOVE);
                intent.putExtra("NOTIFICATION", notification);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }
}
