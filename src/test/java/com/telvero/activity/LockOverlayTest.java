/*
 * Drives LockScreenService under Robolectric and checks its lock-screen overlay through the shadow
 * window manager, settings, shadow system services and started activities. setUp builds fresh
 * settings with the lock on, pattern "0124" and a sticky battery level of 50 out of 100. start()
 * creates and starts the service, runs the main looper for 600 ms and keeps the first added window
 * as root. Every view helper reads from root, so a test must call start(), or set root itself,
 * before using them. draw() turns digit cells into touch events on the pattern view, then runs the
 * looper so delayed reactions happen before the asserts.
 */
package com.telvero.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.internal.ui.RecyclingBitmapDrawable;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.locker.LockerSettings;
import com.telvero.notification.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lock-screen overlay as Android runs it: its window, pattern, forgot link, quick controls and notifications. */
@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest {
    Context app;
    LockerSettings settings;
    /**
     * Set by start(); destroy() on it runs the service's teardown in the tests that check cleanup.
     */
    ServiceController<LockScreenService> controller;
    /**
     * First view the service added to the window manager; null until start() or a test assigns it.
     */
    View root;

    @Before
    public void setUp() {
        // Clears the singleton so getInstance on the next line builds new settings, rather than
        // returning values an earlier test left behind.
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        settings = LockerSettings.getInstance(app);
        settings.setLockScreenEnabled(true);
        // With draw's row * 3 + column numbering this is the whole top row (0, 1, 2) and then the
        // centre cell (4).
        settings.setLockPattern("0124");
        // Sticky, so a receiver registered later still gets it; the quick-controls test expects
        // "50%" from this level 50 of scale 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
    }

    private List<View> windows() {
        // The shadow records views in the order they were added; the unlock test expects the list
        // empty again after destroy.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private LockScreenService start() {
        // Flags 0 and start id 1; idling 600 ms lets work the service posted with a delay run
        // before the window is read.
        controller = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        idle(600);
        root = windows().get(0);
        return controller.get();
    }

    private void idle(long ms) {
        // Moves the paused main looper's clock ahead by ms and runs every task that falls due in
        // that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T view(int id) {
        return root.findViewById(id);
    }

    private void toPatternPage() {
        ((ViewPager) view(R.id.viewSwitcher)).setCurrentItem(0, false);
        idle(10);
    }

    /** Draws the cells (row * 3 + column) on the overlay's pattern view with touch events. */
    private void draw(String cells) {
        LockPatternView v = view(R.id.pattern);
        // Guards against an overlay that was never laid out, where every computed point would be
        // 0,0.
        assertTrue(v.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            // Centre of the cell: for cell 5 in a 300 by 300 view, column 2 gives x = 2.5 * 300 /
            // 3 = 250 and row 1 gives y = 1.5 * 300 / 3 = 150.
            x = (c % 3 + .5f) * v.getWidth() / 3;
            y = (c / 3 + .5f) * v.getHeight() / 3;
            // All events share time t; the first cell presses down and each later cell moves to
            // it.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last cell's point, which ends the pattern.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Long enough for handling the overlay posts after the pattern ends, such as stopping the
        // service, to run.
        idle(1100);
    }

    private boolean shown(int id) {
        // INVISIBLE and GONE both count as not shown.
        return view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void lockShowsWindowAndRightPatternUnlocks() {
        // Counted before start so the end of the test can check that destroy unregistered every
        // receiver the service registered.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        LockScreenService service = start();
        assertEquals(1, windows().size());
        assertFalse(((TextView) view(R.id.hourMinute)).getText().toString().isEmpty());
        assertFalse(((TextView) view(R.id.fullDate)).getText().toString().isEmpty());
        // The background image must come from the wall1 drawable resource.
        assertEquals(R.drawable.wall1, shadowOf(((ImageView) view(R.id.layout_parent)).getDrawable()).getCreatedFromResId());
        assertTrue(((ImageView) view(R.id.blur_bg)).getDrawable() instanceof RecyclingBitmapDrawable);
        toPatternPage();
        assertTrue(shown(R.id.blur_bg));
        // Differs from "0124" only in its last cell, so it is wrong and the count becomes 1 while
        // the service keeps running.
        draw("0125");
        assertEquals(1, settings.getWrongPassCount());
        assertTrue(shown(R.id.wrong_pass_text));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The right pattern resets the wrong count to 0 and makes the service stop itself.
        draw("0124");
        assertEquals(0, settings.getWrongPassCount());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(windows().isEmpty());
        // Same count as before start, so nothing the service registered is left behind.
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void clockStopsWhenDestroyedAtOnce() {
        // called directly: the controller's create runs the main looper on past the half second
        LockScreenService service = Robolectric.buildService(LockScreenService.class).get();
        service.onCreate();
        root = windows().get(0);
        service.onDestroy();
        TextView clock = view(R.id.hourMinute);
        // Cleared after onDestroy; the clock is expected to stay empty through two seconds of
        // looper time.
        clock.setText("");
        idle(2000);
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void wrongCountBranches() {
        settings.setUnlockVibrate(true);
        settings.setPlayAlertOnWrongPattern(true);
        LockScreenService service = start();
        // Reaches the service's private alertSoundPlayer and its soundPool by reflection to read
        // which sounds were played.
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(
                ReflectionHelpers.getField(service, "alertSoundPlayer"), "soundPool"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        toPatternPage();
        // no security answer: wrong text only, vibrating when set
        draw("8");
        // With vibration on, a wrong pattern vibrates for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(shown(R.id.wrong_pass_text));
        assertFalse(shown(R.id.forgotPassText));
        settings.setUnlockVibrate(false);
        // Resets the recorded vibration so the zero check below sees only the draws made after
        // vibration was turned off.
        ShadowVibrator.reset();
        // Wrong draws two to five: no vibration, and the alert is still not played.
        for (int i = 2; i <= 5; i++) draw("8");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertFalse(sounds.wasResourcePlayed(R.raw.warring01));
        draw("8"); // sixth: alert, still no forgot link without an answer
        assertTrue(sounds.wasResourcePlayed(R.raw.warring01));
        assertFalse(shown(R.id.forgotPassText));
        // with an answer stored: the forgot link replaces the wrong text; alert only when set
        settings.setSecurityQuestionKey("blue");
        settings.setPlayAlertOnWrongPattern(false);
        sounds.clearPlayed();
        draw("8");
        assertTrue(shown(R.id.forgotPassText));
        assertFalse(shown(R.id.wrong_pass_text));
        assertFalse(sounds.wasResourcePlayed(R.raw.warring01));
        // 1 + 4 + 1 + 1 = 7 wrong draws in all, none of which stops the service.
        assertEquals(7, settings.getWrongPassCount());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void swipeUnlocksWithoutPattern() {
        // With the pattern off, the swipe below is expected to unlock with no pattern page.
        settings.setUsePatternLock(false);
        LockScreenService service = start();
        ViewPager pager = view(R.id.viewSwitcher);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Drags from x 250 to x 50 within 60 ms at mid height, a fast swipe to the left across the
        // pager.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y, 0));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void forgotPattern() {
        // An answer and question 2 are stored; the question text is expected to be entry 2 of
        // confirm_questions.
        settings.setSecurityQuestionKey("blue");
        settings.setSecurityQuestionNum(2);
        // Starts at 5 so the one wrong draw below makes 6 before the forgot link is used.
        settings.setWrongPassCount(5);
        LockScreenService service = start();
        // the answer field needs a window that takes focus and the keyboard
        assertEquals(0, ((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        toPatternPage();
        draw("8");
        view(R.id.forgotPassText).performClick();
        assertTrue(shown(R.id.forgetPassLayout));
        assertEquals(app.getResources().getStringArray(R.array.confirm_questions)[2],
                ((TextView) view(R.id.questionText)).getText().toString());
        ((EditText) view(R.id.answerResultEditText)).setText("red");
        // A wrong answer shows the inform text and leaves the overlay in place.
        view(R.id.ok_btn).performClick();
        assertTrue(shown(R.id.answerInformText));
        assertFalse(shadowOf(service).isStoppedBySelf());
        ((EditText) view(R.id.answerResultEditText)).setText("blue");
        // The stored answer stops the service and opens TKSetNewPatternActivity to set a new
        // pattern.
        view(R.id.ok_btn).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(TKSetNewPatternActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private ResolveInfo resolve(String pkg) {
        // Only the package and activity name are filled in, enough for the shadow package manager
        // to resolve an intent to that package.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        return ri;
    }

    private void foreground(String pkg) {
        // Replaces the process list the shadow ActivityManager reports with a single process named
        // pkg.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private String nextStartedPackage() {
        // Takes the intent off the started-activity queue, so each call sees the next one; null
        // when none was started or the intent names no package.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getPackage();
    }

    @Test
    public void quickControlsChangeSystemState() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi off, ringer normal, rotation and auto brightness 0: each control's starting state,
        // so a click's change shows in the asserts.
        wifi.setWifiEnabled(false);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Routes the data-enabled state for the default data subscription to this same manager.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 0);
        Settings.System.putInt(app.getContentResolver(), "screen_brightness_mode", 0);
        // Camera "0" is given a flash so the flash control has a torch to switch.
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadowCameras = Shadow.extract(cameras);
        shadowCameras.addCamera("0", cc);
        Intent[] apps = {new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR),
                new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS)};
        String[] pkgs = {"com.calc", "com.cam", "com.clock"};
        // Registers calculator, camera and alarm handlers so each shortcut resolves to a known
        // package.
        for (int i = 0; i < 3; i++) shadowOf(app.getPackageManager()).addResolveInfoForIntent(apps[i], resolve(pkgs[i]));
        start();

        view(R.id.img_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        view(R.id.img_bluethooth).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // without Do-Not-Disturb access the sound control asks for it and changes nothing
        view(R.id.img_sound).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // With access granted, one click moves the ringer from normal to silent.
        view(R.id.img_sound).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        view(R.id.img_rotate).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation"));
        view(R.id.img_data).performClick();
        assertTrue(tm.isDataEnabled());
        // Auto brightness goes on here; the brightness slider below is expected to turn it off
        // again.
        view(R.id.autoBrightCheckbox).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode"));
        SeekBar brightness = view(R.id.seekbar_birghtness);
        // Calls the slider listener directly as a user change to 120; the overlay is expected to
        // write 120 and set the mode back to 0.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 120, true);
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode"));
        view(R.id.img_flash).performClick();
        assertTrue(shadowCameras.getTorchMode("0"));
        SeekBar music = view(R.id.volumn_seekbar), ring = view(R.id.ring_seekbar);
        // Music to 3 and ring to 2, each written to its own stream.
        shadowOf(music).getOnSeekBarChangeListener().onProgressChanged(music, 3, true);
        shadowOf(ring).getOnSeekBarChangeListener().onProgressChanged(ring, 2, true);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("50%", ((TextView) view(R.id.battery_status_text)).getText().toString());
        Runtime rt = Runtime.getRuntime();
        // Used heap as a percent of the max, the same figure the RAM widget shows: 30 MB used of a
        // 256 MB max gives 3000 / 256 = 11.
        long heapPercent = (rt.totalMemory() - rt.freeMemory()) * 100 / rt.maxMemory();
        ((com.telvero.internal.controller.MemoryUsageController) ReflectionHelpers.getField(controller.get(), "ramStatusWidget")).refresh();
        String ram = ((TextView) view(R.id.ram_status_text)).getText().toString();
        assertTrue(ram.endsWith("%"));
        // A delta of 1 allows for the heap changing between this reading and the refresh.
        assertEquals(heapPercent, Integer.parseInt(ram.replace("%", "")), 1);
        assertTrue(((TextView) view(R.id.storageStatusText)).getText().toString().endsWith("G"));

        // a shortcut starts its app, hides the overlay while it is in front and asks for the pattern
        foreground("com.calc");
        view(R.id.img_calcultor).performClick();
        assertEquals("com.calc", nextStartedPackage());
        idle(500);
        assertEquals(View.GONE, root.getVisibility());
        // The pager returns to the pattern page, so getting back in needs the pattern.
        assertEquals(0, ((ViewPager) view(R.id.viewSwitcher)).getCurrentItem());
        // Once another package is in front, the overlay is expected to show again.
        foreground("com.launcher");
        idle(500);
        assertEquals(View.VISIBLE, root.getVisibility());
        view(R.id.img_camera).performClick();
        assertEquals("com.cam", nextStartedPackage());
        view(R.id.img_clock).performClick();
        assertEquals("com.clock", nextStartedPackage());
        view(R.id.img_setting).performClick();
        assertEquals("com.android.settings", nextStartedPackage());
    }

    private void post(NLService nl, String pkg, int id, PendingIntent pi) {
        // Channel "c" and a content intent are all the overlay needs; the title carries the
        // package to tell rows apart.
        android.app.Notification n = new android.app.Notification.Builder(app, "c").setContentTitle("Hi " + pkg)
                .setContentText("msg").setSmallIcon(android.R.drawable.ic_dialog_info).setContentIntent(pi).build();
        // Posted straight to the listener service with the given id, then the looper runs so the
        // overlay's list updates.
        nl.onNotificationPosted(new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, UserHandle.CURRENT, 1000L));
        idle(10);
    }

    @Test
    public void notificationsShownSwipedAndSentAfterUnlock() {
        // Per-package switches: notifications from com.chat are shown, those from com.off are not.
        LockerSettings.getPrefs().putBoolean("com.chat", true);
        LockerSettings.getPrefs().putBoolean("com.off", false);
        LockScreenService service = start();
        NLService nl = Robolectric.buildService(NLService.class).create().get();
        PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent("OPEN_CHAT"), PendingIntent.FLAG_IMMUTABLE);
        post(nl, "com.off", 1, pi);
        ListView list = view(R.id.list_notification);
        assertEquals(0, list.getAdapter().getCount());
        post(nl, "com.chat", 2, pi);
        assertEquals(1, list.getAdapter().getCount());
        idle(100);
        View row = list.getChildAt(0);
        assertNotNull(row);
        long t = SystemClock.uptimeMillis();
        // Vertical centre of the first row, so the swipe below hits that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Drags from x 10 to near the right edge within 60 ms; a swipe that long removes the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, list.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
        assertEquals(0, list.getAdapter().getCount());
        post(nl, "com.chat", 3, pi);
        idle(100);
        // Clicking a notification goes to the pattern page and does not open it yet.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(10);
        assertEquals(0, ((ViewPager) view(R.id.viewSwitcher)).getCurrentItem());
        draw("0124");
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Unlocking alone starts nothing; the intent is held back.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        controller.destroy();
        // The held content intent is sent only when the service is destroyed.
        assertEquals("OPEN_CHAT", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
