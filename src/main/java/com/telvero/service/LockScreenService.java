/*
 * Runs as a started service that listens for screen on and off through a ScreenStateReceiver and
 * tracks the phone's call state in the public callState field. onCreate registers both listeners
 * and then publishes the running object through the static getInstance; onDestroy undoes the
 * registrations and clears that reference, so callers get null while no service is alive.
 * onStartCommand returns START_STICKY, letting the system recreate the service after killing it.
 * On API 17 and below, the service also runs in the foreground with a bare notification.
 */
package com.telvero.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selnedor.lib.AppLogger;
import com.telvero.locker.CallStateListener;

public class LockScreenService extends Service {
    /**
     * Evaluates to "Service-LockScreenService" and tags every log line from this service.
     */
    String logTag = "Service-" + LockScreenService.class.getSimpleName();
    /**
     * Cancelled with AlarmManager in onDestroy whenever it is non-null.
     */
    PendingIntent alarmIntent;
    private ScreenStateReceiver screenStateReceiver;


    private CallStateListener phoneStateListener;

    /**
     * Call state
     */
    public static enum CallState{
        STATE_NORMAL,           // no call
        STATE_OUTGOING,         // outgoing call
        STATE_INCOMMING         // incoming call
    };

    /**
     * Stays STATE_NORMAL until a call callback fires; other code reads it through getInstance().
     */
    public CallState callState = CallState.STATE_NORMAL;


    /**
     * Static holder for the live service, set near the end of onCreate and cleared in onDestroy.
     */
    private static LockScreenService instance;

    public static LockScreenService getInstance(){
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only used through startService.
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.debug(logTag, "OnCreate SERVICE LOCK SCREEN");
        super.onCreate();
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // A high priority places this receiver early when a broadcast is delivered in priority
            // order.
            intentFilter.setPriority(999);
            screenStateReceiver = new ScreenStateReceiver();
            // Registered at runtime because the system delivers ACTION_SCREEN_ON and
            // ACTION_SCREEN_OFF only to receivers registered in code, not to ones declared in the
            // manifest.
            LockScreenService.this.registerReceiver(screenStateReceiver, intentFilter);

            //create a PhoneStateListener
            phoneStateListener = new CallStateListener() {
                @Override
                public void onCallRinging() {
                    LockScreenService.this.callState = CallState.STATE_INCOMMING;
                }

                @Override
                public void onCallDialing() {
                    LockScreenService.this.callState = CallState.STATE_OUTGOING;
                }

                @Override
                public void onCallIdle() {
                    // Idle, ended and reset all collapse to STATE_NORMAL, so only ringing and
                    // dialing are told apart.
                    LockScreenService.this.callState = CallState.STATE_NORMAL;
                }

                @Override
                public void onCallEnded() {
                    LockScreenService.this.callState = CallState.STATE_NORMAL;
                }

                @Override
                public void onCallReset() {
                    LockScreenService.this.callState = CallState.STATE_NORMAL;
                }
            };

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);




            // Assigned only after both registrations succeed; if either throws, the outer catch
            // leaves instance null.
            LockScreenService.instance = LockScreenService.this;

            try {
                // JELLY_BEAN_MR1 is API 17, so only API 17 and lower take this branch and get an
                // empty foreground notification with id 1000.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Notification notification = new Notification();
                    notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                    startForeground(1000, notification);
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }



    @Override
    public void onDestroy() {
        AppLogger.info(logTag, "onDestroy SERVICE LOCK SCREEN");
        try {
            if (screenStateReceiver == null) {
                AppLogger.debug(logTag, "screenStateReceiver null");
            }
            // Cleanup follows the same order as the setup in onCreate: receiver, then foreground
            // state, then phone listener, then the static instance.
            LockScreenService.this.unregisterReceiver(screenStateReceiver);
            if (alarmIntent != null) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(alarmIntent);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Uses the same version check as onCreate, so foreground state is removed only
                // where it was set.
                stopForeground(true);
            }

            //Remove phone state listener
            if (phoneStateListener != null){
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                // LISTEN_NONE stops all callbacks, so the listener no longer writes callState
                // after the service is gone.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }

            LockScreenService.instance = null;


        } catch (Exception e) {
            AppLogger.error(e);
        }
        // Sits outside the try, so the superclass teardown runs even when a cleanup step throws.
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug(logTag, "onStartCommand");
        // After being killed, the service is recreated with a null intent; the intent is never
        // read here.
        return START_STICKY;
    }
}
