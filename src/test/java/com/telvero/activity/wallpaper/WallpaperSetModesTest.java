/*
 * Drives the two ways of setting a wallpaper from SelectWallpaperModeActivity: fixed mode crops
 * first, and scroll mode previews a wide image. Each test picks a mode, builds the activity the
 * chooser started, waits for its set button to enable and then picks lock, home or both in
 * SetWallpaperDialog. Results are read from the lock-screen path in LockerSettings and from the
 * shadow WallpaperManager. Remote images come from a local HTTP server that serves one PNG. Local
 * images come from a content URI registered on the shadow content resolver.
 */
package com.telvero.activity.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.View;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.config.AppPreferences;
import com.sun.net.httpserver.HttpServer;
import com.telvero.dialog.SetWallpaperDialog;
import com.telvero.locker.LockerSettings;
import com.telvero.model.WallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fixed mode (crop, then lock / home / both) and scroll mode (preview, then set), from SelectWallpaperModeActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperSetModesTest {
    /**
     * Settings, files and the wallpaper manager are all looked up through this one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A 400x300 blue PNG, encoded once per test and served or streamed as the wallpaper source.
     */
    private byte[] png;
    /**
     * Only set by serve, so tearDown stops it only in tests that started one.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Static singletons and CropWallpaperActivity's static fields survive between tests, so
        // they are cleared before each one.
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        CropWallpaperActivity.wallpaperItem = null;
        CropWallpaperActivity.localWallpaperPath = null;
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the mode chooser with the given extras, clicks the view for the chosen mode and
     * returns the activity it then started.
     */
    private Intent choose(Intent extras, int mode) {
        SelectWallpaperModeActivity a = Robolectric.buildActivity(SelectWallpaperModeActivity.class, extras).setup().get();
        a.findViewById(mode).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Polls for up to 300 x 20 ms (6 s), running the main looper each time, because the set button
     * only enables once the image has loaded off the main thread. Then it opens the set dialog,
     * clicks the given target and requires the dialog to close.
     */
    private static void press(View set, int button) throws InterruptedException {
        for (int i = 0; i < 300 && !set.isEnabled(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(set.isEnabled());
        set.performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SetWallpaperDialog && d.isShowing());
        d.findViewById(button).performClick();
        idle();
        assertTrue(!d.isShowing());
    }

    private ShadowWallpaperManager wallpapers() {
        return shadowOf(WallpaperManager.getInstance(app));
    }

    /**
     * The lock-screen wallpaper is a file path stored in LockerSettings, separate from the system
     * lock wallpaper.
     */
    private String lockScreen() {
        return LockerSettings.getInstance(app).getCurrentWallpaper();
    }

    private String serve() throws Exception {
        // Port 0 makes the system pick a free port; the URL built below reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/w.png", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img/w.png";
    }

    @Test
    public void fixedModeCropsRemoteWallpaperThenSetsLockHomeOrBoth() throws Exception {
        WallpaperItem item = new WallpaperItem();
        // The same URL serves as both full image and thumbnail, so every request reaches the local
        // server.
        item.url = serve();
        item.thumbnail = item.url;
        Intent crop = choose(new Intent(app, SelectWallpaperModeActivity.class).putExtra("EXTRA_WALLPAPER", item), R.id.llWpFixed);
        assertEquals(CropWallpaperActivity.class.getName(), crop.getComponent().getClassName());
        View set = Robolectric.buildActivity(CropWallpaperActivity.class, crop).setup().get().findViewById(R.id.btnSetWallpaper);

        press(set, R.id.setLockScreen);
        // A lock-screen set saves the cropped image into the wallpapers folder under the app's
        // files directory.
        assertTrue(new File(lockScreen()).getParentFile().equals(new File(app.getFilesDir(), "wallpapers")));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(lockScreen(), size);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        float screen = dm.widthPixels / (float) dm.heightPixels;
        // The saved crop must match the screen's width/height ratio within a tenth of it: for a
        // ratio of 0.6, anything from 0.54 to 0.66 passes.
        assertEquals(screen, size.outWidth / (float) size.outHeight, screen / 10);
        assertNotNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));
        // Lock only: the system home wallpaper must stay unset.
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Cleared first, so the null check below shows that a home-only set does not write a
        // lock-screen path.
        LockerSettings.getInstance(app).setCurrentWallpaper(null);
        press(set, R.id.setHomeScreen);
        Bitmap home = wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM);
        // In fixed mode the home wallpaper is exactly one screen wide.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, home.getWidth());
        assertNull(lockScreen());

        press(set, R.id.setBothScreen);
        assertTrue(new File(lockScreen()).exists());
        // Both: a lock path is written again, and the home wallpaper is replaced by a new bitmap.
        assertNotSame(home, wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void parcelledRemoteItemWithoutImagePathSetsLockScreen() throws Exception {
        String url = serve();
        // Built with an empty string in the fourth position; the dialog must still set the lock
        // screen from the URL.
        WallpaperItem item = new WallpaperItem(7, url, url, "", "a", 1, 5);
        Parcel p = Parcel.obtain();
        item.writeToParcel(p, 0);
        // Rewinds the parcel so the read starts from the first written field.
        p.setDataPosition(0);
        WallpaperItem back = WallpaperItem.CREATOR.createFromParcel(p);
        // The round trip keeps every field that toString shows.
        assertEquals(item.toString(), back.toString());

        // The dialog is used on its own, on a plain activity, with no crop screen in between.
        SetWallpaperDialog d = SetWallpaperDialog.create(Robolectric.buildActivity(Activity.class).setup().get());
        d.setItem(back);
        d.show();
        d.findViewById(R.id.setLockScreen).performClick();
        idle();
        assertNotNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void scrollModePreviewsLocalImageThenSetsWideWallpaper() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Makes the content URI readable, so the preview loads the PNG as if it came from the
        // picker.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        Intent preview = choose(new Intent(app, SelectWallpaperModeActivity.class).putExtra("EXTRA_LOCAL_WALLPAPER", uri), R.id.llWpScroll);
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        WallpaperPreviewActivity a = Robolectric.buildActivity(WallpaperPreviewActivity.class, preview).setup().get();
        press(a.findViewById(R.id.btnSetWallpaper), R.id.setHomeScreen);
        Bitmap set = wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Scroll mode sets a home wallpaper twice the screen width, so it can pan across home
        // pages.
        assertEquals(2 * app.getResources().getDisplayMetrics().widthPixels, set.getWidth());
        assertNull(lockScreen());
    }
}
