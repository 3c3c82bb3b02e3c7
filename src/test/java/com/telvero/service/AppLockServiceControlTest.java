/*
 * Checks that a BOOT_COMPLETED broadcast and a newly set-up HomeActivity start the app-lock
 * service only when app lock is enabled and a pattern is stored, and that boot stops the service
 * in the other two cases tried. setUp resets the LockerSettings singleton and the started flag in
 * AppLockState, so each test starts from default settings. The helpers send the broadcast and idle
 * the main looper, then search Robolectric's queue of started services for the app-lock action.
 */
package com.telvero.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telvero.activity.HomeActivity;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.locker.LockerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the boot receiver and the home screen start or stop the app-lock service as the settings say. */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceControlTest {
    /**
     * Started services are matched by this action string, not by their component.
     */
    static final String ACTION = "com.telvero.activity.applock.service.AppLockService";
    Application app;
    LockerSettings settings;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        settings = LockerSettings.getInstance(app);
        AppLockState.setServiceStarted(false);
    }

    void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes queued intents until one carries the action, so unrelated intents queued earlier are
     * dropped; returns null when none is left.
     */
    Intent nextStarted() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (ACTION.equals(i.getAction())) return i;
        return null;
    }

    @Test
    public void bootStartsServiceOnlyWithLockOnAndPattern() {
        settings.setAppLockEnabled(true);
        boot();
        assertNull(nextStarted());
        // With the lock on but no pattern, boot stops the service by class name instead of
        // starting it.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        settings.setAppLockPattern("0125");
        boot();
        // The start intent is limited to this app's package.
        assertEquals(app.getPackageName(), nextStarted().getPackage());
        assertTrue(AppLockState.isServiceStarted());
        settings.setAppLockEnabled(false);
        boot();
        assertNull(nextStarted());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void homeStartsServiceWithLockOnAndPattern() {
        settings.setAppLockPattern("0125");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A pattern alone, with the lock still off by default, starts nothing.
        assertNull(nextStarted());
        settings.setAppLockEnabled(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(app.getPackageName(), nextStarted().getPackage());
        assertTrue(AppLockState.isServiceStarted());
    }
}
