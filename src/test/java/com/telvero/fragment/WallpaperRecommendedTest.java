/*
 * Tests home page 0: recommended wallpaper albums are fetched from a local HTTP server, saved into
 * the wallpaper database and shown in pages. It also covers albums already loaded, failed fetches,
 * a missing network, and the spinner that opens another app or its store page. setUp clears the
 * singletons, points AppExchangeService's static host fields at the server and resets the
 * fragment's static list, cache and page index, since these outlive a home activity. start
 * rebuilds the home activity as if in a new process, and await polls the main looper while
 * background fetches finish. Each album flag in LockerSettings records whether that album has been
 * saved.
 */
package com.telvero.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.config.AppPreferences;
import com.sun.net.httpserver.HttpServer;
import com.telvero.activity.HomeActivity;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.locker.LockerSettings;
import com.telvero.model.WallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page 0: albums fetched from a local server into the database, shown, paged; failures; the app spinner. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRecommendedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from server threads and read from the test thread, hence synchronized; albumHits
     * copies it before counting.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Saves the original host settings so tearDown can put them back for other tests.
     */
    private final String[] hostFields = {AppExchangeService.httpsScheme, AppExchangeService.githubHost,
            AppExchangeService.githubPath, AppExchangeService.githubBranch};
    private HttpServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        for (String[] f : new String[][]{{"com.telvero.db.wallpaper.WallpaperItemHelper", "ourInstance"},
                {"com.telvero.locker.LockerSettings", "instance"}, {"com.selnedor.lib.config.AppPreferences", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // The database helper's connection is closed before its singleton is dropped, so a
            // fresh helper opens the database again.
            if (field.get(null) instanceof WallpaperItemHelper) {
                ((WallpaperItemHelper) field.get(null)).getDaoMaster().getDatabase().close();
            }
            field.set(null, null);
        }
        // as MyApplication.initDatabases at process start (it ran on the previous test's singletons)
        WallpaperItemHelper.getInstance(app);
        // Clears the fragment's static state before any home activity starts.
        newProcess();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.add(path);
            // Only miku (70 items) and kawaii (60 items) exist; any other path gets 0 items and a
            // 404.
            int n = path.equals("/wp/main/miku.json") ? 70 : path.equals("/wp/main/kawaii.json") ? 60 : 0;
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < n; i++) {
                // Index 9 is just past "/wp/main/", so substring(9, 13) is the album's first four
                // letters: item 3 of miku gets url /img/miku3.png. createDate is the item's index.
                sb.append(i > 0 ? "," : "").append("{\"url\":\"/img/").append(path.substring(9, 13)).append(i)
                        .append(".png\",\"thumbnail\":\"/t/").append(i).append(".png\",\"tags\":\"a\",\"createDate\":").append(i).append('}');
            }
            byte[] body = sb.append(']').toString().getBytes("UTF-8");
            // A length of -1 sends a 404 with no body.
            ex.sendResponseHeaders(n > 0 ? 200 : 404, n > 0 ? body.length : -1);
            if (n > 0) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        AppExchangeService.httpsScheme = "http:";
        AppExchangeService.githubHost = "127.0.0.1:" + server.getAddress().getPort();
        AppExchangeService.githubPath = "/wp";
        AppExchangeService.githubBranch = "main";
    }

    @After
    public void tearDown() {
        // The activity is torn down before the server stops and the host fields are restored.
        if (home != null) home.pause().stop().destroy();
        server.stop(0);
        AppExchangeService.httpsScheme = hostFields[0];
        AppExchangeService.githubHost = hostFields[1];
        AppExchangeService.githubPath = hostFields[2];
        AppExchangeService.githubBranch = hostFields[3];
        newProcess();
    }

    /**
     * The fragment keeps its list, cache and page index in static fields, so these are cleared to
     * mimic a new process.
     */
    private static void newProcess() {
        RecommendedWallpaperFragment.wallpaperList.clear();
        RecommendedWallpaperFragment.cachedItems = null;
        RecommendedWallpaperFragment.pageIndex = 0;
    }

    private RecommendedWallpaperFragment start() {
        // Any earlier home activity is destroyed first, so only one fragment instance reacts to
        // the looper.
        if (home != null) home.pause().stop().destroy();
        newProcess();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendedWallpaperFragment) return (RecommendedWallpaperFragment) f;
        }
        throw new AssertionError("page 0 not shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 6 s (300 x 20 ms), running the main looper each time so results from the
     * background fetch get delivered.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts only album requests, leaving out image and thumbnail requests.
     */
    private int albumHits() {
        int n = 0;
        for (String h : hits.toArray(new String[0])) if (h.endsWith(".json")) n++;
        return n;
    }

    /**
     * The album's flag in LockerSettings preferences is true once it has been fetched and saved.
     */
    private static boolean loaded(String album) {
        return LockerSettings.getPrefs().getBoolean(album, false);
    }

    @Test
    public void albumsFetchedOnceSavedShownThenPagedFromDatabase() throws Exception {
        AppPreferences.getInstance(app).setAlbumWallpapers("miku,kawaii");
        final RecommendedWallpaperFragment f = start();
        // The list appears once the first album is saved.
        await(() -> loaded("miku") && f.listView.getVisibility() == View.VISIBLE);
        assertTrue(hits.contains("/wp/main/miku.json"));
        // Only miku has been fetched at this point; kawaii waits for the delay below.
        assertEquals(1, albumHits());
        assertTrue(f.adapter.getChildrenCount(0) > 0);
        assertEquals(70, WallpaperItemHelper.getInstance(app).getAllWallpaper().size());
        // Moves the main looper's clock on 10 seconds so the next album's delayed fetch starts.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> loaded("kawaii"));
        assertEquals(2, albumHits());
        // laid out and scrolled, the fetched list takes no saved page again
        f.listView.setSelection(f.adapter.getChildrenCount(0));
        idle();
        // 70 + 60 = 130 items, both in memory and in the database.
        assertEquals(130, RecommendedWallpaperFragment.wallpaperList.size());
        assertEquals(130, WallpaperItemHelper.getInstance(app).getAllWallpaper().size());

        // With the server gone, the new start can only read from the database; the unchanged hit
        // count shows it fetched nothing.
        server.stop(0);
        final RecommendedWallpaperFragment again = start();
        assertEquals(2, albumHits());
        assertEquals(View.VISIBLE, again.listView.getVisibility());
        List<WallpaperItem> shown = RecommendedWallpaperFragment.wallpaperList;
        // The first saved page holds at least 50 items and not all 130.
        assertTrue(shown.size() >= 50 && shown.size() < 130);
        // Scrolls to the end up to five times, each time loading a further page from the database.
        for (int i = 0; i < 5 && shown.size() < 130; i++) {
            again.listView.setSelection(again.adapter.getChildrenCount(0));
            idle();
        }
        assertEquals(130, shown.size());
        for (int i = 0; i < shown.size(); i++) {
            // Items are shown with ids falling by exactly one from the first, so paging skips and
            // repeats none.
            assertEquals(shown.get(0).getId() - i, (long) shown.get(i).getId());
        }
        // 130 items make 65 children, that is two per child.
        assertEquals(65, again.adapter.getChildrenCount(0));
    }

    @Test
    public void loadedAlbumSkippedFailedFetchOrNoNetworkShowsUnavailable() throws Exception {
        AppPreferences.getInstance(app).setAlbumWallpapers("miku,gone");
        LockerSettings.getInstance(app);
        // miku is marked as already loaded, so only gone should be requested.
        LockerSettings.getPrefs().putBoolean("miku", true);
        final RecommendedWallpaperFragment f = start();
        await(() -> f.networkUnavailableLayout.getVisibility() == View.VISIBLE);
        // gone returns 404, so it stays unloaded and the page shows the unavailable layout in
        // place of the list.
        assertEquals(Collections.singletonList("/wp/main/gone.json"), hits);
        assertTrue(!loaded("gone"));
        assertEquals(View.GONE, f.listView.getVisibility());

        // gone is still unloaded and the network is now off, so a new start must not make any
        // request.
        LockerSettings.getPrefs().putBoolean("gone", false);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecommendedWallpaperFragment off = start();
        Thread.sleep(200);
        idle();
        // Still only the one earlier request.
        assertEquals(1, hits.size());
        assertEquals(View.VISIBLE, off.networkUnavailableLayout.getVisibility());
    }

    @Test
    public void updateFlagWithNothingToFetchShowsSavedWallpapers() {
        AppPreferences.getInstance(app).setAlbumWallpapers("miku");
        LockerSettings.getInstance(app);
        LockerSettings.getPrefs().putBoolean("miku", true);
        // One saved wallpaper for the page to show while there is nothing new to fetch.
        WallpaperItemHelper.getInstance(app).saveWallpaper(new WallpaperItem(1, "/img/1.png", "/t/1.png", "", "a", 0, 1));
        AppPreferences.getInstance(app).setNewWallpaperAvailable(true);
        RecommendedWallpaperFragment f = start();
        // With the update flag set but every album already loaded, nothing is fetched and the
        // saved item is shown.
        assertEquals(0, albumHits());
        assertEquals(1, RecommendedWallpaperFragment.wallpaperList.size());
        assertEquals(View.VISIBLE, f.listView.getVisibility());

        // With no albums at all, the loading image must still be hidden and the list shown.
        AppPreferences.getInstance(app).setAlbumWallpapers("");
        AppPreferences.getInstance(app).setNewWallpaperAvailable(true);
        f = start();
        assertEquals(View.GONE, f.loadingImage.getVisibility());
        assertEquals(View.VISIBLE, f.listView.getVisibility());
    }

    @Test
    public void appSpinnerOpensInstalledAppOrItsStorePage() {
        String other = "com.example.samplewallpapers";
        RecommendedWallpaperFragment f = start();
        // Item 1 is an app that is not installed yet, so selecting it opens its store page.
        f.appSpinner.setSelection(1);
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + other, store.getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = other;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve(other));
        // Goes back to item 0 first, since a Spinner only reports a selection that changes;
        // reselecting item 1 then fires again.
        f.appSpinner.setSelection(0);
        idle();
        f.appSpinner.setSelection(1);
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The launch intent may name the app by package or by component; either way it must be the
        // other app.
        assertEquals(other, started.getPackage() != null ? started.getPackage() : started.getComponent().getPackageName());
    }

    /**
     * The launcher entry that lets the package manager resolve a launch intent for the installed
     * package.
     */
    private static android.content.pm.ResolveInfo resolve(String pkg) {
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        return ri;
    }
}
