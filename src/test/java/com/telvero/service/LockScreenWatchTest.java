/*
 * Checks the screen watch in com.telvero.service's LockScreenService and the manifest receivers
 * for boot and package replacement. Screen-off should start the overlay service in
 * com.telvero.activity only while the lock screen is enabled and no call is ringing or in
 * progress; the call state follows TelephonyManager changes. Boot, or a replacement of this app's
 * own package, should start both services and, with pin on, post notification 9011. setUp enables
 * the lock screen on a fresh settings singleton and clears the queue of started services, so each
 * check sees only what its own step started.
 */
package com.telvero.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.telvero.locker.LockerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screen watch and the receivers that bring the lock screen back after a boot or an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenWatchTest {
    Application app;
    ShadowApplication shadowApp;
    LockerSettings settings;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        settings = LockerSettings.getInstance(app);
        settings.setLockScreenEnabled(true);
        shadowApp.clearStartedServices();
    }

    /**
     * Idling the main looper performs the dispatch, so registered receivers have run by the time
     * this returns.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a system broadcast to the manifest receivers it resolves to (Robolectric's own delivery ignores data filters). */
    private void deliver(Intent intent) throws Exception {
        // Creates each resolved receiver class by reflection and calls onReceive directly, so
        // every matched receiver needs a public no-argument constructor.
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(ri.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Empties the started-service queue, so each call reports only services started since the
     * previous call; an intent with no component is recorded by its action.
     */
    private Set<String> startedServices() {
        Set<String> names = new HashSet<>();
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * True while a notification with id 9011 is posted; each step that checks it cancels all
     * notifications first.
     */
    private boolean pinNotified() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9011) != null;
    }

    @Test
    public void screenOffStartsOverlayExceptDuringCall() {
        // The service is created and started so that its screen-off receiver is registered, and
        // the object is kept so callState can be read directly.
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1).get();
        assertTrue(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen-on must start no service.
        assertTrue(startedServices().isEmpty());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(Set.of(com.telvero.activity.LockScreenService.class.getName()), startedServices());

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric's TelephonyManager shadow notifies registered call-state listeners when the
        // state is set, which is how callState changes here without any broadcast.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(LockScreenService.CallState.STATE_INCOMMING, service.callState);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(startedServices().isEmpty());
        // answered, ended, a call made, ended, a ring missed: normal (lockable) only between calls
        int[] states = {TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK,
                TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE};
        // Expected callState after each entry of states: off-hook after ringing reads as incoming
        // (a call that was answered), off-hook after idle reads as outgoing, and idle always
        // returns to normal.
        String[] after = {"STATE_INCOMMING", "STATE_NORMAL", "STATE_OUTGOING", "STATE_NORMAL", "STATE_INCOMMING", "STATE_NORMAL"};
        for (int i = 0; i < states.length; i++) {
            shadowOf(tm).setCallState(states[i]);
            assertEquals(after[i], service.callState.name());
        }
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(Set.of(com.telvero.activity.LockScreenService.class.getName()), startedServices());
        // With the lock screen disabled, screen-off starts nothing, even between calls.
        settings.setLockScreenEnabled(false);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(startedServices().isEmpty());
    }

    @Test
    public void bootAndUpgradeStartServicesAndPin() throws Exception {
        settings.setPinOn(true);
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Set<String> started = startedServices();
        assertTrue(started.contains(LockScreenService.class.getName()));
        assertTrue(started.contains(com.telvero.activity.LockScreenService.class.getName()));
        assertTrue(pinNotified());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The screen is reported as off before the package-replaced deliveries.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // A replacement of another app's package must start nothing.
        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
        assertTrue(startedServices().isEmpty());
        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertEquals(Set.of(LockScreenService.class.getName(), com.telvero.activity.LockScreenService.class.getName()),
                startedServices());
        assertTrue(pinNotified());

        // With pin and lock screen both off, boot must not start com.telvero.service's
        // LockScreenService or post the pin notification; the overlay service is not checked here.
        settings.setPinOn(false);
        settings.setLockScreenEnabled(false);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(startedServices().contains(LockScreenService.class.getName()));
        assertFalse(pinNotified());
    }
}
