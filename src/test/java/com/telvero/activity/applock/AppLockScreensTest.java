/*
 * Robolectric tests for the app-lock settings screen and the unlock screen, driven by row clicks
 * and synthetic pattern drawings. Every test starts from a fresh LockerSettings with the app-lock
 * pattern "0125". Turning the lock on starts AppLockService, while turning it off first asks for
 * the pattern on TKSetAppLockPatternActivity and stops the service only after a correct drawing.
 * Options survive a new settings instance, and the service reads save mode when it is created.
 * Changing the password needs the old pattern first, and wrong unlock attempts are counted, with
 * an alert sound only after five.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.activity.applock.service.AppLockService;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.locker.LockerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 (ALSettingsActivity) and the unlock screen's wrong-pattern rules of job 3. */
@RunWith(RobolectricTestRunner.class)
public class AppLockScreensTest {
    Application app;
    LockerSettings settings;

    @Before
    public void setUp() {
        // The singleton is cleared so that switches and counters written by one test are read back
        // fresh in the next.
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        settings = LockerSettings.getInstance(app);
        settings.setAppLockPattern("0125");
    }

    /**
     * Unlike PatternScreensTest's draw, this one does no measuring; it uses the size the view
     * already has after start, and all its events use time 0.
     */
    static void draw(Activity screen, String cells) {
        LockPatternView v = (LockPatternView) screen.findViewById(R.id.pattern);
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        for (int i = 0; i < cells.length(); i++) {
            // Each character becomes a cell index by subtracting '0'; for example, '5' gives cell
            // 5 in row 1, column 2, so x falls at 2.5 cell widths.
            int c = cells.charAt(i) - '0';
            float x = v.getPaddingLeft() + w * (c % 3 + .5f), y = v.getPaddingTop() + h * (c / 3 + .5f);
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        // Idling the looper lets work posted during setup run before the test touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void enablingStartsServiceAndDisablingAsksPatternThenStops() {
        ALSettingsActivity screen = start(ALSettingsActivity.class, null);
        // A single row click enables the lock, checks the switch and starts the service through an
        // intent carrying the service's action and this package.
        screen.findViewById(R.id.lrEnableAppLock).performClick();
        assertTrue(settings.isAppLockEnabled());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchEnableApplock)).isChecked());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.telvero.activity.applock.service.AppLockService", service.getAction());
        assertEquals(app.getPackageName(), service.getPackage());
        assertTrue(AppLockState.isServiceStarted());

        // A second click does not disable the lock at once; instead it starts the pattern screen
        // for a result, with the unlock-fragment extra set to true.
        screen.findViewById(R.id.lrEnableAppLock).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(ask.intent.getBooleanExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_EXTRA, false));
        Activity check = start(TKSetAppLockPatternActivity.class, ask.intent);
        // A wrong pattern keeps the check screen open with RESULT_CANCELED, the lock stays on, and
        // no service is stopped.
        draw(check, "0124");
        assertFalse(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
        assertTrue(settings.isAppLockEnabled());
        assertNull(shadowOf(app).getNextStoppedService());
        draw(check, "0125");
        assertTrue(check.isFinishing());
        // The two activities are built separately, so the check screen's result code has to be
        // handed to the settings screen by hand.
        shadowOf(screen).receiveResult(ask.intent, shadowOf(check).getResultCode(), null);
        assertFalse(settings.isAppLockEnabled());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switchEnableApplock)).isChecked());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void optionsPersistAndSetPasswordNeedsOldPattern() {
        ALSettingsActivity screen = start(ALSettingsActivity.class, null);
        screen.findViewById(R.id.llSaveMode).performClick();
        // Save mode raises the service's static check interval above 100 ms.
        assertTrue(AppLockService.checkInterval > 100); // save mode checks less often
        screen.findViewById(R.id.lrAlertSound).performClick();
        screen.findViewById(R.id.llAutoFarvoriteApp).performClick();
        // Clearing the singleton and rebuilding the screen makes the switches read their values
        // back from storage, which shows that the three options were saved.
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        screen = start(ALSettingsActivity.class, null);
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchSaveMode)).isChecked());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchAlertSound)).isChecked());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchAutoFarvoriteApp)).isChecked());
        // The alert-sound row is read back here through isRetryAlertEnabled.
        assertTrue(LockerSettings.getInstance(app).isRetryAlertEnabled());
        AppLockService.checkInterval = 100; // a new process: the service takes the stored save mode
        // The interval is forced back to 100 first, so its rise after creating the service shows
        // that the service applies the stored save mode when it is created.
        Robolectric.buildService(AppLockService.class).create().destroy();
        assertTrue(AppLockService.checkInterval > 100);

        screen.findViewById(R.id.lrSetApplockPassword).performClick();
        // The set-password screen is started without a result request, so it is taken with
        // getNextStartedActivity.
        Activity set = start(TKSetAppLockPatternActivity.class, shadowOf(screen).getNextStartedActivity());
        draw(set, "036");
        assertFalse(set.findViewById(R.id.ok_btn).isShown()); // a wrong old pattern goes no further
        // The old pattern comes first, then the new one twice; OK is pressed only when it is
        // enabled, so the loop works whichever steps need it.
        for (String p : new String[]{"0125", "036", "036"}) {
            draw(set, p);
            if (set.findViewById(R.id.ok_btn).isEnabled()) set.findViewById(R.id.ok_btn).performClick();
        }
        assertTrue(set.isFinishing());
        assertEquals("036", LockerSettings.getInstance(app).getAppLockPattern());
    }

    @Test
    public void wrongPatternsCountAndAlertAfterFiveWhenAlertSoundOn() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.mail";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        // The package is installed so the unlock screen can find it by the name passed in
        // "lock_package_name".
        shadowOf(app.getPackageManager()).installPackage(pi);
        settings.setAlertSoundAppLock(true);
        settings.setRetryAppLockCounter(0);
        TKUnlockAppLockPatternActivity screen = start(TKUnlockAppLockPatternActivity.class,
                new Intent().putExtra("lock_package_name", pi.packageName));
        // The SoundPool is reached through the screen's private alertSoundPlayer so that the test
        // can see which sounds were played.
        ShadowSoundPool sound = shadowOf((SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "alertSoundPlayer"), "soundPool"));
        // Five wrong drawings raise the stored counter to 5 and shake the dots, but no sound plays
        // yet; the sixth raises it to 6 and plays warring01.
        for (int i = 1; i <= 5; i++) draw(screen, "036");
        assertEquals(5, settings.getRetryAppLockCounter());
        assertNotNull(screen.findViewById(R.id.passNode).getAnimation()); // the dots shake
        assertFalse(sound.wasResourcePlayed(R.raw.warring01));
        draw(screen, "036");
        assertEquals(6, settings.getRetryAppLockCounter());
        assertTrue(sound.wasResourcePlayed(R.raw.warring01));
        sound.clearPlayed();
        settings.setAlertSoundAppLock(false);
        // With the alert setting off, a further wrong drawing plays nothing, and the screen stays
        // open.
        draw(screen, "036");
        assertFalse(sound.wasResourcePlayed(R.raw.warring01));
        assertFalse(screen.isFinishing());
        // back leaves for the home screen
        screen.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The right pattern resets the counter to 0 and finishes the screen.
        draw(screen, "0125");
        assertEquals(0, settings.getRetryAppLockCounter());
        assertTrue(screen.isFinishing());
    }
}
