package com.mikhaellopez.circularimageview;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.selnedor.lib.apps.InstalledAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home job 5: FreeApp_Activity lists the promoted apps from the downloaded file, else from its asset, installed ones left out; rate opens the store. */
@RunWith(RobolectricTestRunner.class)
public class HomeFreeAppTest {

    private static GridView grid() {
        FreeApp_Activity a = Robolectric.buildActivity(FreeApp_Activity.class).setup().get();
        return (GridView) a.findViewById(R.id.gridViewAppExchangeCollection);
    }

    private static String label(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_label)).getText().toString();
    }

    @Test
    public void promotedAppsFromCacheOrAssetWithoutInstalledOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstalledAppManager.loading = false;
        InstalledAppManager.loaded = false;
        InstalledAppManager.installedAppMap.clear();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.samplelauncher";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        InstalledAppManager.loadInstalledApps(app);
        for (int i = 0; i < 500 && !InstalledAppManager.loaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(InstalledAppManager.loaded);

        // asset: three apps, the installed launcher left out, most downloaded first
        GridView grid = grid();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Sample Wallpapers", label(grid, 0));
        assertEquals("Sample Ringtones", label(grid, 1));

        // a downloaded exchange file wins over the asset; only active apps
        try (OutputStream out = app.openFileOutput("BitAppExchange.json", 0)) {
            out.write(("{\"AppExchange\":{\"values\":{\"a\":{\"name\":\"Cached\",\"packageName\":\"com.example.cached\",\"status\":\"active\"},"
                    + "\"b\":{\"name\":\"Old\",\"packageName\":\"com.example.old\",\"status\":\"inactive\"}}}}").getBytes("UTF-8"));
        }
        grid = grid();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Cached", label(grid, 0));

        // "rate us" opens the app's own store page
        grid.getRootView().findViewById(R.id.nav_freeapp_rate_l).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
