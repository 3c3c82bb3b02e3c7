/*
 * Reacts to the screen turning off by starting the lock screen service, but only when the lock
 * screen setting is on and the running LockScreenService instance, if any, reports STATE_NORMAL.
 * Other broadcasts and a null intent are ignored, and any exception is logged rather than thrown.
 */
package com.telvero.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnedor.lib.AppLogger;
import com.telvero.locker.LockerSettings;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || !Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                return;
            }
            AppLogger.info("ScreenStateReceiver", "screen off");
            if (!LockerSettings.getInstance(context).isLockScreenEnabled()) {
                return;
            }
            LockScreenService service = LockScreenService.getInstance();
            // A null instance does not block the start; only a non-normal call state does.
            if (service != null && service.callState != LockScreenService.CallState.STATE_NORMAL) {
                return;
            }
            context.startService(new Intent(context, com.telvero.activity.LockScreenService.class));
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }
}
