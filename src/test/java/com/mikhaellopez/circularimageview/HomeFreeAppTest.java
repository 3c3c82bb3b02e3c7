/*
 * Robolectric tests of the promotion screens. They cover FreeApp_Activity's grid, filled from a
 * downloaded exchange file or else its bundled asset with installed packages left out, and its
 * rate link. They also cover the banner, the full-screen list and the update check against a local
 * HTTP server, plus store rows and the rate dialog. The tests share statics in
 * InstalledAppManager, ApiClient.baseUrl, AppBannerView.sharedAds and FullScreenAds' cached list,
 * so they reset the ones they depend on and restore the base URL in a finally block. The helpers
 * build a fresh activity for each grid read and poll the main looper until background loads
 * finish.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.lib.ads.appstore.AppItemAdapter;
import com.selnedor.lib.api.ApiClient;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.InstalledAppManager;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.BaseItem;
import com.selnedor.lib.model.content.ItemHolder;
import com.selnedor.lib.view.dialog.RateAppDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home job 5: FreeApp_Activity lists the promoted apps from the downloaded file, else from its asset, installed ones left out; rate opens the store.
 *  And the library's other promotion surfaces: banner, full-screen list, store rows, rate prompt, update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeFreeAppTest {

    /**
     * Builds a new activity through its full lifecycle on each call, so the grid reflects whatever
     * exchange file exists at that moment; the read after writing the file relies on this.
     */
    private static GridView grid() {
        FreeApp_Activity a = Robolectric.buildActivity(FreeApp_Activity.class).setup().get();
        return (GridView) a.findViewById(R.id.gridViewAppExchangeCollection);
    }

    /**
     * Asks the adapter for a fresh item view, with no recycled view, and reads its label, so no
     * layout pass of the grid is needed.
     */
    private static String label(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_label)).getText().toString();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 seconds, idling the main looper between
     * tries so callbacks posted from background threads can run; the final assert fails the test
     * if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void promotedAppsFromCacheOrAssetWithoutInstalledOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the manager's static flags and map so results from earlier tests don't carry over
        // and the load below runs from scratch.
        InstalledAppManager.loading = false;
        InstalledAppManager.loaded = false;
        InstalledAppManager.installedAppMap.clear();
        // Installs a package that is also one of the asset's three apps, so the grid must show
        // two.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.samplelauncher";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        InstalledAppManager.loadInstalledApps(app);
        // Waits up to about 10 seconds for the background load, idling the main looper so its
        // completion can be delivered.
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
            // Mode 0 is MODE_PRIVATE; the file has one active app in category tools and one
            // inactive, so the grid should hold exactly one entry.
            out.write(("{\"AppExchange\":{\"values\":{\"a\":{\"name\":\"Cached\",\"category\":\"tools\",\"packageName\":\"com.example.cached\",\"status\":\"active\"},"
                    + "\"b\":{\"name\":\"Old\",\"packageName\":\"com.example.old\",\"status\":\"inactive\"}}}}").getBytes("UTF-8"));
        }
        // A fresh activity is needed for the grid to reread the new file.
        grid = grid();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Cached", label(grid, 0));

        // "rate us" opens the app's own store page
        grid.getRootView().findViewById(R.id.nav_freeapp_rate_l).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // a category keeps its own apps only
        assertEquals(1, AppExchangeService.loadAppExchangeList(app, AdConfig.getExchangeDataPath(), "tools", null).size());
        assertEquals(0, AppExchangeService.loadAppExchangeList(app, AdConfig.getExchangeDataPath(), "games", null).size());

        // an app uninstalled since counts as installed no more once the list reloads
        shadowOf(app.getPackageManager()).removePackage(installed.packageName);
        // Resetting loaded before reloading is what lets waitFor detect that the new scan has
        // finished.
        InstalledAppManager.loaded = false;
        InstalledAppManager.loadInstalledApps(app);
        waitFor(() -> InstalledAppManager.loaded);
        assertFalse(InstalledAppManager.isPackageInstalled(installed.packageName));
    }

    @Test
    public void serverAdsOpenTheirAppsFullScreenClosesOnceUpdateToldOnce() throws Exception {
        // Port 0 lets the OS pick a free port; paths ending in detail get a version record of 999,
        // any other path gets one promoted app, always as status 200 JSON.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = (x.getRequestURI().getPath().endsWith("detail") ? "{\"success\":true,\"data\":[{\"appVersion\":\"999\"}]}"
                    : "{\"success\":true,\"data\":[{\"name\":\"Promo\",\"packageName\":\"com.example.promo\",\"iconUrl\":\"\"}]}").getBytes("UTF-8");
            x.getResponseHeaders().add("Content-Type", "application/json");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // The base URL is a static shared by all tests, so the old value is put back in finally
        // even when an assertion fails.
        String oldBase = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity activity = Robolectric.buildActivity(FreeApp_Activity.class).setup().get();
            // the banner opens the promoted app
            AppBannerView.sharedAds = null;
            ImageView image = new ImageView(activity);
            new AppBannerView().init(activity, new Handler(), image);
            waitFor(() -> AppBannerView.sharedAds != null);
            // Drops starts recorded during setup so the next popped intent is the one from the
            // banner click.
            shadowOf(app).clearNextStartedActivities();
            image.performClick();
            assertEquals("market://details?id=com.example.promo", shadowOf(app).getNextStartedActivity().getDataString());

            // the full-screen list names its apps; closing it reports one dismissal
            Field cache = FullScreenAds.class.getDeclaredField("appList");
            cache.setAccessible(true);
            cache.set(null, null);
            // A one-element array lets the anonymous listener count calls, since captured locals
            // must be effectively final.
            final int[] dismissed = {0};
            FullScreenAds ads = new FullScreenAds();
            ads.listener = new FullScreenAds.FullScreenListener() {
                public void onAdMessage(String message) {}
                public void onAdShown() {}
                public void onAdDismissed() { dismissed[0]++; }
            };
            ads.show(activity, "New apps");
            Dialog dialog = ShadowDialog.getLatestDialog();
            GridView top = (GridView) dialog.findViewById(R.id.gridTop);
            // The adapter is set only after the asynchronous load, so the test waits for it before
            // reading labels.
            waitFor(() -> top.getAdapter() != null);
            assertEquals("Promo", label(top, 0));
            // Clicks confirm, then idles the looper so a dismissal callback posted there runs
            // before the count is checked; exactly one call is expected.
            dialog.findViewById(R.id.dialog_confim_oke).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, dismissed[0]);

            // a newer version on the server: the listener hears it once, after the answer
            List<Boolean> told = new ArrayList<>();
            AppExchangeService service = new AppExchangeService(app);
            // Each boolean the listener receives is recorded, so a repeated report would show up
            // as a longer list than the single true expected.
            service.setListener(told::add);
            service.checkForNewVersion();
            waitFor(() -> !told.isEmpty());
            assertEquals(Collections.singletonList(true), told);
        } finally {
            ApiClient.baseUrl = oldBase;
            // A delay of 0 closes the server at once.
            server.stop(0);
        }
    }

    @Test
    public void storeRowHidesSlotsPastItsAppsAndRatePromptWaitsForOk() throws Exception {
        Activity activity = Robolectric.buildActivity(FreeApp_Activity.class).setup().get();
        // The view holder is built directly on a throwaway parent, so binding can be checked
        // without any list around it.
        AppItemAdapter.ItemViewHolder holder = new AppItemAdapter.ItemViewHolder(R.layout.item_app_group,
                new FrameLayout(activity), LayoutInflater.from(activity));
        List<BaseItem> apps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AppItem a = new AppItem();
            a.setPackageName("com.example.app" + i);
            apps.add(a);
        }
        ItemHolder three = new ItemHolder(), one = new ItemHolder();
        three.setChildren(apps);
        one.setChildren(apps.subList(0, 1));
        // Binding three apps and then one on the same holder checks that slots shown by the first
        // bind are hidden by the second, as when a row is reused.
        holder.bindAppGroup(three);
        holder.bindAppGroup(one);
        // The check is on each install button's parent, because the whole slot is what gets
        // hidden; INVISIBLE keeps its space in the row.
        for (int id : new int[]{R.id.btnInstallApp2, R.id.btnInstallApp3}) {
            assertEquals(View.INVISIBLE, ((View) holder.itemView.findViewById(id).getParent()).getVisibility());
        }

        // registering a dismiss listener opens neither the store nor the feedback dialog
        RateAppDialog rate = RateAppDialog.create(activity);
        // The dialog is shown and recorded starts are cleared, so any start caused by setting the
        // listener would be seen; none is expected, and the same dialog stays the latest.
        rate.show();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        rate.setOnDismissListener(d -> { });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
