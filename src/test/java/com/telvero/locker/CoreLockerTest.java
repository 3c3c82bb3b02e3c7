package com.telvero.locker;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selnedor.lib.config.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings one screen writes and another reads under its own name; call states as the lock service hears them. */
@RunWith(RobolectricTestRunner.class)
public class CoreLockerTest {

    private static void drop(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void sharedSettingsReadBackThroughOtherNamesAfterNewInstance() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        drop(LockerSettings.class);
        drop(AppPreferences.class);
        LockerSettings first = LockerSettings.getInstance(app);
        // defaults: vibrate on unlock, no retry alert, terms not yet accepted
        assertTrue(first.isUnlockVibrate() && first.readUnlockVibrate(true));
        assertFalse(first.isRetryAlertEnabled());
        assertFalse(first.isPrivacyAccepted());
        first.setAlertSoundAppLock(true);             // ALSettingsActivity
        first.setUnlockVibrate(false);                // settings page
        AppPreferences.getInstance(app).setAcceptPrivacy(true); // TermsDialog
        drop(LockerSettings.class);
        drop(AppPreferences.class);
        LockerSettings second = LockerSettings.getInstance2(app);
        assertNotSame(first, second);
        assertTrue(second.isRetryAlertEnabled());     // TKUnlockAppLockPatternActivity
        assertFalse(second.readUnlockVibrate(true));  // TKSetPatternActivity
        assertFalse(second.isUnlockVibrate());        // LockScreenService
        assertTrue(second.isPrivacyAccepted());       // HomeActivity
    }

    @Test
    public void callStatesTurnIntoCalls() {
        final StringBuilder calls = new StringBuilder();
        CallStateListener listener = new CallStateListener() {
            public void onCallRinging() { calls.append("ringing "); }
            public void onCallDialing() { calls.append("dialing "); }
            public void onCallIdle() { calls.append("idle "); }
            public void onCallEnded() { calls.append("ended "); }
            public void onCallReset() { calls.append("reset "); }
        };
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        calls.setLength(0);
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE};
        for (int state : states) shadowOf(tm).setCallState(state);
        assertEquals("ringing ended dialing ended ringing reset idle ", calls.toString());
    }
}
