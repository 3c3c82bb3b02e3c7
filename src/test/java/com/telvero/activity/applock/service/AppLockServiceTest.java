/*
 * Robolectric tests of AppLockService, which reads usage events to see which app is in front and
 * starts TKUnlockAppLockPatternActivity for a locked app. setUp resets the singletons and the
 * static `unlocked` flag, enables app lock, sets the pattern "0125", and adds MAIL (locked) and
 * NOTES (not locked) to the lock database before creating the service. `toFront` adds a foreground
 * event and advances the clock by one check interval, and `send` broadcasts an action that carries
 * a time under the same key. The tests cover unlocking, the allowed leave window, reloading the
 * lock list and stopping the service.
 */
package com.telvero.activity.applock.service;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.MyApplication;
import com.telvero.activity.applock.TKUnlockAppLockPatternActivity;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.locker.LockerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the lock service watching the foreground app (usage events) and the unlock screen it starts. */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    static final String MAIL = "com.example.mail", NOTES = "com.example.notes", HOME = "com.example.launcher";
    Application app;
    AppLockService service;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        // The lock-database singleton and the static `unlocked` flag are shared by the service and
        // the unlock screen, so they are reset to keep one test's unlock from carrying into the
        // next.
        ReflectionHelpers.setStaticField(AppLockItemHelper.class, "ourInstance", null);
        AppLockService.unlocked = false;
        app = RuntimeEnvironment.getApplication();
        // A leave time of 30 s is set for every test; allowedLeaveWindowEndsAfterItsTime shortens
        // it to 10 s.
        MyApplication.getInstance().setAllowedLeaveTime("30s"); // what the first start stores
        LockerSettings.getInstance(app).setAppLockEnabled(true);
        LockerSettings.getInstance(app).setAppLockPattern("0125");
        PackageInfo pi = new PackageInfo();
        pi.packageName = MAIL;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = MAIL;
        pi.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).installPackage(pi);
        AppLockItemHelper db = AppLockItemHelper.getInstance(app);
        db.addApp(MAIL, "Mail");
        db.addApp(NOTES, "Notes");
        db.setLocked(MAIL, true);
        service = Robolectric.buildService(AppLockService.class).create().get();
        // Idling after create lets any work the service posted at start-up run before the first
        // event is added.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings pkg to the front as the usage events report it, then lets one check run; returns the started unlock screen or null. */
    Intent toFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the clock by exactly one check interval lets one scheduled check see the new
        // event.
        ShadowLooper.idleMainLooper(AppLockService.checkInterval, TimeUnit.MILLISECONDS);
        // getNextStartedActivity returns null when nothing was started, and it removes what it
        // returns, so each call reports only new launches.
        return shadowOf(app).getNextStartedActivity();
    }

    void send(String action, long time) {
        // The time extra uses the action string as its key.
        app.sendBroadcast(new Intent(action).putExtra(action, time));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void draw(LockPatternView v, String cells) {
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        for (int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            float x = v.getPaddingLeft() + w * (c % 3 + .5f), y = v.getPaddingTop() + h * (c / 3 + .5f);
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void lockedAppInFrontIsUnlockedWithThePattern() {
        Intent lock = toFront(MAIL);
        assertEquals(TKUnlockAppLockPatternActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAIL, lock.getStringExtra("lock_package_name"));
        TKUnlockAppLockPatternActivity screen = Robolectric.buildActivity(TKUnlockAppLockPatternActivity.class, lock).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The app name comes from the installed package's label "Mail", and an icon drawable is
        // set.
        assertTrue(((TextView) screen.findViewById(R.id.tvAppName)).getText().toString().contains("Mail"));
        assertNotNull(((ImageView) screen.findViewById(R.id.imvAppIcon)).getDrawable());
        draw((LockPatternView) screen.findViewById(R.id.pattern), "0125");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The right pattern finishes the screen and sets the static `unlocked` flag that the
        // service checks.
        assertTrue(AppLockService.unlocked);
        // back in the app, and in again after a trip home within the allowed leave time: not asked
        assertNull(toFront(MAIL));
        assertNull(toFront(HOME));
        assertNull(toFront(MAIL));
    }

    @Test
    public void allowedLeaveWindowEndsAfterItsTime() {
        MyApplication.getInstance().setAllowedLeaveTime("10s");
        assertNotNull(toFront(MAIL));
        // what the unlock screen sends on the right pattern, here as if drawn 9 s ago
        AppLockService.unlocked = true;
        // An unlock time 9 s ago is inside the 10 s window, so going home and coming back to MAIL
        // does not start the unlock screen.
        send("LOCK_SERVICE_LASTTIME", System.currentTimeMillis() - 9000);
        send("finish", 0);
        assertNull(toFront(HOME));
        assertNull(toFront(MAIL));
        // An unlock time 11 s ago is past the 10 s window, so returning to MAIL starts the unlock
        // screen again and clears `unlocked`.
        send("LOCK_SERVICE_LASTTIME", System.currentTimeMillis() - 11000);
        assertNull(toFront(HOME));
        assertNotNull(toFront(MAIL));
        assertFalse(AppLockService.unlocked);
    }

    @Test
    public void unlockedAppLeftAloneUntilLockedAndListReloaded() {
        // NOTES is in the database but not locked, so bringing it to the front starts nothing.
        assertNull(toFront(NOTES));
        assertNull(toFront(HOME));
        // After NOTES is locked through the app's manager, the reload broadcast comes before the
        // check that now starts the unlock screen for it.
        MyApplication.getInstance().getAppLockManager().setLocked(NOTES, true);
        send("LOCK_SERVICE_RESTART_LOCK_DB", 0);
        assertEquals(NOTES, toFront(NOTES).getStringExtra("lock_package_name"));
        // The stop broadcast makes the service stop itself.
        send("LOCK_SERVICE_STOP", 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
