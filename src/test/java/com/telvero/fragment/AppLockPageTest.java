/*
 * Covers the app-lock page of the home screen, from the list of launcher apps on first start
 * through pattern setup, unlocking, lock switches and the usage-access prompt. A custom
 * application class resets singletons and registers two fake launcher apps before MyApplication
 * starts. startPage opens the page through the home menu and drains the intents that start-up
 * produced, so each later nextActivity call sees only what the test's own clicks started. The
 * pattern screen is driven by touch events drawn across its 3x3 grid, and stored state is read
 * back through LockerSettings.
 */
package com.telvero.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.MyApplication;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.applock.ALSettingsActivity;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.locker.LockerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app-lock page (home page 1), from the first start's app list on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLockPageTest.FirstStartApp.class)
public class AppLockPageTest {

    /** The app as on its first start, with two launcher apps installed besides this one. */
    public static class FirstStartApp extends MyApplication {
        /**
         * Runs before MyApplication.onCreate, so the app starts with empty singletons and already
         * sees the two fake apps.
         */
        @Override
        public void onCreate() {
            // Static singletons would otherwise carry another test's settings and lock data into
            // this start.
            ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
            ReflectionHelpers.setStaticField(AppLockItemHelper.class, "ourInstance", null);
            MyApplication.isAppInstanced = false;
            for (String name : new String[]{"Notes", "Mail"}) {
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = new ActivityInfo();
                ri.activityInfo.applicationInfo = new ApplicationInfo();
                // The same package name is given to the activity and its application info, for
                // example com.example.notes for Notes.
                ri.activityInfo.packageName = ri.activityInfo.applicationInfo.packageName = "com.example." + name.toLowerCase();
                ri.activityInfo.name = "Main";
                ri.nonLocalizedLabel = name;
                // Each fake app answers the MAIN plus LAUNCHER query, the query for apps shown in
                // a launcher.
                shadowOf(getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
            }
            super.onCreate();
        }
    }

    /**
     * Kept so tests can pause, resume or destroy the home activity around the page.
     */
    ActivityController<HomeActivity> home;

    AppLockFragment startPage() {
        // A static flag that would otherwise keep the page unlocked from an earlier test.
        AppLockFragment.unlocked = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.menuLockStyle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(getApplication()).getNextStartedActivity() != null) ;
        while (shadowOf(getApplication()).getNextStartedService() != null) ;
        // The two loops above empty the queues of activities and services started while setting
        // up, so later checks see only the next click's effect.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof AppLockFragment) return (AppLockFragment) f;
        throw new AssertionError("no app-lock page");
    }

    static Intent nextActivity() {
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    /**
     * Asks the adapter for a fresh view each time, so each call reflects the adapter's data at
     * that moment.
     */
    static View row(AppLockFragment page, int i) {
        ListView list = (ListView) page.getView().findViewById(R.id.lv_apps);
        return list.getAdapter().getView(i, null, list);
    }

    static String name(AppLockFragment page, int i) {
        return ((TextView) row(page, i).findViewById(R.id.tvAppLockName)).getText().toString();
    }

    static boolean locked(AppLockFragment page, int i) {
        return ((SwitchCompat) row(page, i).findViewById(R.id.switchAppLock)).isChecked();
    }

    /**
     * Draws a pattern given as cell digits 0 to 8, in row order on the 3x3 grid, aiming at each
     * cell's centre inside the padding. For digit 5: column 5%3=2 and row 5/3=1, so x =
     * paddingLeft + w*2.5 and y = paddingTop + h*1.5. The first cell is a DOWN event, later cells
     * are MOVEs, and an UP follows the last one.
     */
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

    /** Runs the pattern screen the page started, drawing each pattern and pressing OK after each one. */
    static Activity runPatternScreen(Intent intent, String... patterns) {
        // The looper is idled after setup so the pattern view has its size before the touch
        // coordinates are worked out from it.
        TKSetAppLockPatternActivity screen = Robolectric.buildActivity(TKSetAppLockPatternActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String p : patterns) {
            draw((LockPatternView) screen.findViewById(R.id.pattern), p);
            // OK is pressed only when shown, so the same helper serves both the set-and-confirm
            // flow and the single unlock draw.
            if (screen.findViewById(R.id.ok_btn).isShown()) screen.findViewById(R.id.ok_btn).performClick();
        }
        return screen;
    }

    @Test
    public void firstStartListsAppsAndButtonSetsPattern() {
        AppLockFragment page = startPage();
        // Only the two fake apps are listed, in name order: Mail, then Notes.
        assertEquals(2, ((ListView) page.getView().findViewById(R.id.lv_apps)).getAdapter().getCount());
        assertEquals("Mail", name(page, 0));
        assertEquals("Notes", name(page, 1));
        // no pattern yet: the gear only shows the hint
        page.getView().findViewById(R.id.imbSettingAppLock).performClick();
        // With no pattern stored, the gear shows a toast and starts nothing.
        assertEquals(getApplication().getString(R.string.applock_guide_set_pattern), ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
        page.getView().findViewById(R.id.btnnUnlockAppLock).performClick();
        Intent set = nextActivity();
        assertTrue(set.getBooleanExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_EXTRA, false));
        // The same pattern is drawn twice, to set and then confirm it.
        Activity screen = runPatternScreen(set, "0125", "0125");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The pattern is stored as its string of cell digits.
        assertEquals("0125", LockerSettings.getInstance(page.getContext()).getAppLockPattern());
        // back on the page: the lock is on, its service started, the page open
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockerSettings.getInstance(page.getContext()).isAppLockEnabled());
        assertEquals("com.telvero.activity.applock.service.AppLockService",
                shadowOf(getApplication()).getNextStartedService().getAction());
        // The instruction layout is hidden once the page is open.
        assertEquals(View.GONE, page.getView().findViewById(R.id.layoutAppLockInstruction).getVisibility());
        page.getView().findViewById(R.id.imbSettingAppLock).performClick();
        assertEquals(ALSettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void lockSwitchPersistsAcrossRestartAndStoredPatternUnlocksPage() {
        // A pattern already stored means the button will ask to unlock, not to set up.
        LockerSettings.getInstance(getApplication()).setAppLockPattern("0125");
        AppLockFragment page = startPage();
        ((SwitchCompat) row(page, 1).findViewById(R.id.switchAppLock)).performClick();
        assertTrue(AppLockFragment.needsLockDbRestart);
        home.pause();
        // Pausing the home screen hands the change to the service and clears the flag.
        assertFalse(AppLockFragment.needsLockDbRestart); // the service was told to reload its list
        home.stop().destroy();
        // a new process: singletons gone, the data read again from storage
        ReflectionHelpers.setStaticField(AppLockItemHelper.class, "ourInstance", null);
        ReflectionHelpers.setField(MyApplication.getInstance(), "appLockManager", null);
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        // Auto favourite puts locked apps at the top of the list.
        LockerSettings.getInstance(getApplication()).setAutoFavAppLock(true);
        page = startPage();
        // auto favourite lists the locked app first
        assertEquals("Notes", name(page, 0));
        assertTrue(locked(page, 0));
        assertFalse(locked(page, 1));
        // with a pattern stored, the button asks for it and the page opens
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layoutAppLockInstruction).getVisibility());
        page.getView().findViewById(R.id.btnnUnlockAppLock).performClick();
        Intent unlock = nextActivity();
        // This intent asks the pattern screen to unlock the page, not to set a new pattern.
        assertTrue(unlock.getBooleanExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_EXTRA, false));
        assertEquals(Activity.RESULT_OK, shadowOf(runPatternScreen(unlock, "0125")).getResultCode());
        home.pause().resume();
        assertEquals(View.GONE, page.getView().findViewById(R.id.layoutAppLockInstruction).getVisibility());
    }

    @Test
    public void withoutUsageAccessButtonOffersPermissionDialog() {
        Context app = getApplication();
        // Usage-stats access is marked as refused for this app, which the page must detect before
        // enabling the lock.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppLockFragment page = startPage();
        page.getView().findViewById(R.id.btnnUnlockAppLock).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.message_enable_app_lock_permission), shadowOf(dialog).getMessage().toString());
        // The dialog comes first; nothing is started until it is accepted.
        assertNull(nextActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting opens the system's usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity().getAction());
    }
}
