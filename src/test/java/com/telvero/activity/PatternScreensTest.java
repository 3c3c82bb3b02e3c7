/*
 * Robolectric tests that drive the lock-pattern screens by laying out each screen and dragging
 * synthetic touches through the centres of pattern cells. After each drawing or button click they
 * check the pattern stored in LockerSettings, the screen's title, error text and buttons, and the
 * activity result. setUp gives every test a fresh LockerSettings singleton with no pattern, so no
 * state carries over between tests. When one screen launches another, `started` takes the launch
 * intent from the shadow activity and the test builds the target screen from that same intent.
 * Patterns are stored as digit strings in drawing order, so the cells 0, 1, 2, 5 are saved as
 * "0125".
 */
package com.telvero.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.internal.widget.LockPatternView;
import com.telvero.locker.LockerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pattern screens: set (from the home switch), set new, check, and the node image shown on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PatternScreensTest {
    Application app;
    LockerSettings settings;

    @Before
    public void setUp() {
        // The static instance is cleared before getInstance so that a new settings object is made
        // for this test's application; otherwise a pattern or flag written by an earlier test
        // would still be visible here.
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        settings = LockerSettings.getInstance(app);
        settings.setLockPattern("");
        settings.setLockScreenEnabled(false);
        // nodeImageChosenShowsOnLockScreen lowers this value to 1 and then expects an alert dialog
        // on the home screen, so the 2 set here keeps that dialog out of the other tests.
        settings.setSetPassSuccess(2);
        settings.setPatternNodeImage("");
    }

    @Test
    public void homeSwitchOpensSetPatternWhichSavesIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // With no pattern stored, checking the switch makes the home screen start
        // TKSetPatternActivity for a result, and the test continues on a screen built from that
        // exact intent.
        home.switcherEnableLock.setChecked(true);
        Intent request = started(home, TKSetPatternActivity.class);
        TKSetPatternActivity a = Robolectric.buildActivity(TKSetPatternActivity.class, request).setup().get();
        // OK after the first drawing moves to the confirm step, which the title change to the
        // draw-again text shows.
        draw(a.patternView, 0, 1, 2, 5);
        a.okBtn.performClick();
        assertEquals(a.getString(R.string.pattern_draw_again), a.titleMessage.getText().toString());
        draw(a.patternView, 0, 1, 2, 5);
        a.okBtn.performClick();
        // The pattern is written only after a second identical drawing, as the digits in drawing
        // order, and the screen then finishes with RESULT_OK.
        assertEquals("0125", settings.getLockPattern());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // how the home screen turns the lock on with this result: HomeJobsTest's lock-switch test
    }

    @Test
    public void setPatternMismatchStoredFirstAndCancel() {
        TKSetPatternActivity a = Robolectric.buildActivity(TKSetPatternActivity.class).setup().get();
        draw(a.patternView, 0, 1, 2);
        a.okBtn.performClick();
        // The confirm drawing differs from "012", and the mismatch is reported as soon as the
        // finger lifts, without OK being pressed.
        draw(a.patternView, 0, 3, 6);
        assertEquals(a.getString(R.string.pattern_not_match), a.errorMessage.getText().toString());
        assertEquals(a.getString(R.string.pattern_draw), a.titleMessage.getText().toString());
        assertFalse(a.okBtn.isEnabled());
        // One second of main-looper time lets any delayed work the screen posted run before the
        // test checks that the drawing has been cleared.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(a.patternView.isPatternDrawn());
        // Back at step 1: a new first drawing, then the same again, is saved.
        draw(a.patternView, 0, 3, 6);
        a.okBtn.performClick();
        draw(a.patternView, 0, 3, 6);
        a.okBtn.performClick();
        assertEquals("036", settings.getLockPattern());

        // With a pattern stored the old one comes first; cancel keeps it.
        a = Robolectric.buildActivity(TKSetPatternActivity.class).setup().get();
        // With "036" already stored the screen starts by asking for the old pattern, and OK stays
        // hidden until that pattern is drawn.
        assertEquals(View.INVISIBLE, a.okBtn.getVisibility());
        draw(a.patternView, 0, 1, 2);
        // The wrong old pattern "012" does not reveal OK.
        assertEquals(View.INVISIBLE, a.okBtn.getVisibility());
        draw(a.patternView, 0, 3, 6);
        // The right old pattern reveals OK and clears the view, ready for the new drawing.
        assertEquals(View.VISIBLE, a.okBtn.getVisibility());
        assertFalse(a.patternView.isPatternDrawn());
        // A first new drawing of cells 4 and 5 is accepted with OK, but cancel then ends the
        // screen with RESULT_CANCELED and the stored "036" stays as it was.
        draw(a.patternView, 4, 5);
        a.okBtn.performClick();
        a.cancelBtn.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("036", settings.getLockPattern());
    }

    @Test
    public void setNewPatternAfterForgotten() {
        settings.setLockPattern("012");
        // A wrong-attempt count of 7 is set so the test can see it reset to 0 when a new pattern
        // is saved.
        settings.setWrongPassCount(7);
        // FLAG_ACTIVITY_NEW_TASK is added because Android requires it when an activity is started
        // from a non-activity context such as the application.
        Intent intent = new Intent(app, TKSetNewPatternActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TKSetNewPatternActivity a = Robolectric.buildActivity(TKSetNewPatternActivity.class, intent).setup().get();
        // There is no old-pattern step on this screen, so "345" is taken as the first drawing even
        // though "012" is stored.
        draw(a.patternView, 3, 4, 5);
        a.okBtn.performClick();
        draw(a.patternView, 3, 4, 5);
        a.okBtn.performClick();
        assertEquals("345", settings.getLockPattern());
        assertEquals(0, settings.getWrongPassCount());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void setNewPatternMismatchResetAndCancel() {
        settings.setLockPattern("012");
        TKSetNewPatternActivity a = Robolectric.buildActivity(TKSetNewPatternActivity.class).setup().get();
        draw(a.patternView, 3, 4, 5);
        a.okBtn.performClick();
        draw(a.patternView, 6, 7, 8);
        assertEquals(a.getString(R.string.pattern_not_match), a.errorMessage.getText().toString());
        assertEquals(a.getString(R.string.pattern_draw), a.titleMessage.getText().toString());
        assertFalse(a.okBtn.isEnabled());
        // Drawing the first pattern again re-enables OK, and reset then disables OK and clears the
        // view.
        draw(a.patternView, 6, 7, 8);
        assertTrue(a.okBtn.isEnabled());
        a.resetBtn.performClick();
        assertFalse(a.okBtn.isEnabled());
        assertFalse(a.patternView.isPatternDrawn());
        // After a fresh first drawing of cells 1 and 4 and OK, cancel finishes the screen, and the
        // stored "012" is not changed.
        draw(a.patternView, 1, 4);
        a.okBtn.performClick();
        a.cancelBtn.performClick();
        assertTrue(a.isFinishing());
        assertEquals("012", settings.getLockPattern());
    }

    @Test
    public void checkPatternWrongThenRight() {
        settings.setLockPattern("0125");
        TKCheckPatternActivity a = Robolectric.buildActivity(TKCheckPatternActivity.class).setup().get();
        // This screen has no OK step: each drawing is checked when the finger lifts, and a wrong
        // one shows the error while the screen stays open.
        draw(a.patternView, 0, 1, 2);
        assertEquals(a.getString(R.string.pattern_not_match), a.errorMessage.getText().toString());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(a.patternView.isPatternDrawn());
        // The stored pattern finishes the screen at once with RESULT_OK.
        draw(a.patternView, 0, 1, 2, 5);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        a = Robolectric.buildActivity(TKCheckPatternActivity.class).setup().get();
        // A new instance is built so that cancel is tested without any drawing at all.
        a.cancelBtn.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void nodeImageChosenShowsOnLockScreen() throws Exception {
        settings.setLockPattern("0124");
        // With a pattern stored and this value at 1, the home screen shows a dialog; its positive
        // button leads to TKCustomImageActivity, which `started` then finds.
        settings.setSetPassSuccess(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TKCustomImageActivity c = Robolectric.buildActivity(TKCustomImageActivity.class, started(home, TKCustomImageActivity.class)).setup().get();
        // A shape shows on the preview; reset goes back to the default nodes.
        c.shap3.performClick();
        // Choosing a shape puts an image on the preview's nodes, and reset sets it back to null
        // and stores an empty path.
        assertNotNull(c.patternView.getNodeImage());
        c.resetBtn.performClick();
        assertNull(c.patternView.getNodeImage());
        assertEquals("", settings.getPatternNodeImage());
        // Edit: pick a picture, crop it, OK applies it.
        c.editBtn.performClick();
        // A null class makes `started` pick the first launched intent that has an action, which
        // here must be the picker.
        Intent pick = started(c, null);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real image resource is copied into the cache directory so that the file Uri returned
        // as the pick points at readable image data.
        File picture = new File(app.getCacheDir(), "pick.png");
        try (InputStream in = app.getResources().openRawResource(R.drawable.shap5); FileOutputStream out = new FileOutputStream(picture)) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, so the `> 0` test ends the copy there.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // The Uri is handed back as the picker's result, which leads the screen to start
        // CropActivity for a result.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropRequest = started(c, CropActivity.class);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest).setup().get();
        idle();
        crop.cropButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's result intent is passed back unchanged, and that applies the cropped
        // image to the preview.
        shadowOf(c).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertNotNull(c.patternView.getNodeImage());
        c.okBtn.performClick();
        assertTrue(c.isFinishing());
        // OK writes the image to a file under filesDir/pattern and stores its path, and that file
        // exists on disk.
        assertTrue(settings.getPatternNodeImage().startsWith(new File(app.getFilesDir(), "pattern").getPath()));
        assertTrue(new File(settings.getPatternNodeImage()).exists());

        // The sticky battery intent (level 50 of scale 100) is sent before the service is created,
        // so it is already there when the service starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        LockScreenService lock = Robolectric.buildService(LockScreenService.class).create().get();
        // The lock screen's pattern view holds a node bitmap, which shows that the service loaded
        // the saved image.
        assertNotNull(ReflectionHelpers.getField(lock.lockPatternView, "nodeBitmap"));
        lock.onDestroy();
    }

    /**
     * Runs the main-looper tasks that are already due, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started of that class (null: any with an action), skipping others. */
    private static Intent started(Activity a, Class<?> cls) {
        // Each call to getNextStartedActivityForResult removes that entry, so intents skipped here
        // are gone, and a later call sees only later launches; if no launch matches, an
        // AssertionError is thrown.
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (cls == null ? r.intent.getAction() != null : r.intent.getComponent() != null
                    && r.intent.getComponent().getClassName().equals(cls.getName())) return r.intent;
        }
        throw new AssertionError("not started: " + cls);
    }

    /** Lays the screen out at 480x800 and drags a finger through the centres of the given cells (digit = row*3+column). */
    private static void draw(LockPatternView v, int... cells) {
        View root = v.getRootView();
        // Measuring and laying out the root at an exact 480x800 gives the view a known, non-zero
        // size, so the cell centres below are predictable.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Each cell is one third of the view's inner width and height; for example, with an inner
        // width of 480, w is 160, and cell 5 (row 1, column 2) is at x = 160 * 2.5 = 400.
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f, h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        // The first event is DOWN, later cells are MOVEs 1 ms apart, and an UP at the last cell
        // ends the drawing; a single cell gives DOWN then UP at the same point.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = v.getPaddingLeft() + w * (cells[i] % 3 + 0.5f), y = v.getPaddingTop() + h * (cells[i] / 3 + 0.5f);
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
