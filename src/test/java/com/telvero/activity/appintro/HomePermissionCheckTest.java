/*
 * A Robolectric test of which slides PermissionCheckActivity builds. With camera, storage,
 * write-settings and overlay access all missing, the pager holds a video slide plus one slide per
 * need, in a fixed order; once some are granted, only the rest remain. `slides` labels each slide
 * by the first entry of its "permissions" argument, or "video" when it has none. The test also
 * checks that the camera slide's grant button requests CAMERA, and that tapping next until the
 * activity finishes leaves no "AppIntro" key in "MY_PREFS".
 */
package com.telvero.activity.appintro;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home job 6: PermissionCheckActivity shows the video slide and one slide for each need still missing. */
@RunWith(RobolectricTestRunner.class)
public class HomePermissionCheckTest {

    private static ViewGroup root(PermissionCheckActivity a) {
        // The first child of the content view is the layout root; its child 0 is the ViewPager and
        // its child 1 is the next control the test taps.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> slides(PermissionCheckActivity a) {
        ViewPager pager = (ViewPager) root(a).getChildAt(0);
        List<String> needs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Slides are read through the adapter's getItem, so the arguments checked are the ones
            // the adapter gives each position.
            Fragment slide = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            String[] p = slide.getArguments().getStringArray("permissions");
            // Only the first permission of each slide is used as its label, so a slide that covers
            // two permissions shows up under the first one.
            needs.add(p == null ? "video" : p[0]);
        }
        return needs;
    }

    private static PermissionCheckActivity start() {
        PermissionCheckActivity a = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        // Idling the looper lets any work posted during start-up run before the slides are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void slidesForWhatIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is refused and the write-settings app-op is set to errored, so both
        // special-access checks report the need as missing.
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PermissionCheckActivity a = start();
        assertEquals(Arrays.asList("video", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION), slides(a));

        // the camera slide's button asks for the camera
        View next = root(a).getChildAt(1);
        // One tap moves from the video slide to the camera slide, whose grant button is then
        // pressed.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnGrant).performClick();
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // The loop stops after ten taps, so an activity that never finishes fails the next assert
        // instead of hanging the test.
        for (int i = 0; i < 10 && !a.isFinishing(); i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        // Finishing with needs still unmet does not store the "AppIntro" key.
        assertFalse(app.getSharedPreferences("MY_PREFS", 0).contains("AppIntro"));

        // what is granted drops out; storage stays while one of its two permissions is missing
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Camera and both special accesses are now granted, so only the video slide and the
        // storage slide (for WRITE_EXTERNAL_STORAGE) remain.
        assertEquals(Arrays.asList("video", Manifest.permission.WRITE_EXTERNAL_STORAGE), slides(start()));
    }
}
