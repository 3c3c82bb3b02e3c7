package com.telvero.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.telvero.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: MyApplication from the manifest, then the launcher activity with its pager and menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

    @Test
    public void launcherShowsPagerAndMenu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.viewPager;
        assertNotNull(pager.getAdapter());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.menuWallpaper.isShown() && activity.menuStyles.isShown()
                && activity.menuSettings.isShown() && activity.menuTools.isShown());
        activity.menuTools.performClick();
        assertEquals(3, pager.getCurrentItem());
        activity.menuSettings.performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
