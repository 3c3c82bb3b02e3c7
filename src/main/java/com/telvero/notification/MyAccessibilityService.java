/*
 * Forwards notifications of chosen apps within the app on devices older than API 18, by listening
 * as an accessibility service. onServiceConnected loads the settings preferences and asks only for
 * notification state change events. onAccessibilityEvent then checks whether the sending package
 * is switched on in those preferences and, if so, broadcasts the notification, package name and
 * event time with ACTION_CATCH through LocalBroadcastManager. isServiceEnabled reads the system
 * settings to tell whether the user has turned this service on.
 */
package com.telvero.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.selnedor.lib.AppLogger;
import com.telvero.locker.LockerSettings;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAccessibilityService extends AccessibilityService {
    /**
     * Filled in and applied in onServiceConnected.
     */
    private final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
    /**
     * Set in onServiceConnected; events read it, so they depend on the connection having happened
     * first.
     */
    SharedPreferences prefs;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // On API 18 and later every event is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {


            if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {

                String packageName = (String) event.getPackageName();
                // Each package name is a preference key whose boolean says whether its
                // notifications are forwarded; a package with no entry is skipped.
                if (prefs.getBoolean(packageName, false)) {

                    // Convert the event to a notification parcelable
                    Notification notification = (Notification) event.getParcelableData();
                    if (notification != null) {

                        try {

                            Intent intent = new Intent(NotificationHelper.ACTION_CATCH);

                            // Send the notification details
                            intent.putExtra("NOTIFICATION", notification);
                            intent.putExtra("EXTRA_PACKAGE", packageName);
                            intent.putExtra("EXTRA_TIME", event.getEventTime());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
        AppLogger.log("MyAccessibilityService + onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        AppLogger.log("MyAccessibilityService + onServiceConnected");
        LockerSettings.getInstance(this);
        prefs = LockerSettings.getPrefs().getSharedPreferences();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // The system delivers events of the same type at most once per 100 milliseconds.
        info.notificationTimeout = 100;
        this.setServiceInfo(info);

    }

    public static boolean isServiceEnabled(Context context) {
        // With package p.q the id is p.q/com.telvero.notification.MyAccessibilityService, the
        // package/class form the system lists.
        String serviceId = context.getPackageName() + "/" + MyAccessibilityService.class.getName();
        String settingName = Settings.Secure.ACCESSIBILITY_ENABLED;
        String enabledServices = null;
        Log.v("MyAccessibilityService", "service " + serviceId);
        int accessibilityEnabled;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), settingName);
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.logException(e);
            // A missing setting counts as disabled, so the method returns false.
            accessibilityEnabled = 0;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        // Enabled services form one colon-separated string, and each entry is compared ignoring
        // case. For example, x/y:p.q/com.telvero.notification.MyAccessibilityService matches on
        // its second entry.
        if (accessibilityEnabled == 1) {
            try {
                enabledServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (enabledServices != null) {
                    splitter.setString(enabledServices);
                    while (splitter.hasNext()) {
                        String entry = splitter.next();
                        if (entry.equalsIgnoreCase(serviceId)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Any error reading the list is logged and the result is false.
                AppLogger.logException(e);
            }
        }
        return false;
    }
}
