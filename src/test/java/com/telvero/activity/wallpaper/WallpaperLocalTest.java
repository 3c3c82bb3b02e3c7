/*
 * Checks the local wallpapers screen from start to finish: two small JPEGs are saved through the
 * repository, then the activity is started and its list row is checked. Deleting the cell that
 * holds the current lock-screen wallpaper must remove the file and the entry and clear the
 * setting. The add cell must then open an image picker whose result is passed on to the mode
 * chooser. The same repository and settings objects are read before and after the clicks, so the
 * checks compare stored state with what the screen shows.
 */
package com.telvero.activity.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvero.MyApplication;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The local wallpapers screen: the saved ones listed, delete, and add through an image picker. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperLocalTest {

    @Test
    public void listsSavedWallpapersDeletesOneAndAddsPickedImage() throws Exception {
        // Drops the settings singleton so getInstance builds a fresh one for this test's
        // application instead of one held over from an earlier test.
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // the first start returns before this step (no language stored yet); HomeActivity or later starts do it
        if (!ImageLoader.getInstance().isInited()) MyApplication.initImageLoader(app);
        WallpaperRepository repo = new WallpaperRepository(app);
        // Saves two wallpapers, which fill the row's two wallpaper cells checked below.
        for (int i = 0; i < 2; i++) {
            File f = new File(app.getCacheDir(), "p" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(f);
            // A 20x30 bitmap is written as JPEG at quality 90, so the repository is given a real
            // image file and not an empty path.
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            repo.addSelectedWallpaper(f.getAbsolutePath());
        }
        // Read after both adds; the test calls equals on it below, so it must be non-null and one
        // of the saved paths.
        String current = LockerSettings.getInstance(app).getCurrentWallpaper();

        WallpaperLocalActivity a = Robolectric.buildActivity(WallpaperLocalActivity.class).setup().get();
        // Runs the work posted to the main looper so the list has its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the list is the row with the add cell (cell1) and the two wallpaper cells
        // (cell2 and cell3).
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(1);
        View cell3 = row.findViewById(R.id.cell3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cell2).getVisibility());
        assertEquals(View.VISIBLE, cell3.getVisibility());

        (current.equals(repo.getWallpaperItems().get(0).savedPath) ? row.findViewById(R.id.cell2) : cell3)
                .findViewById(R.id.btnDelete).performClick();
        // The delete just clicked was on cell2 if item 0 is the current wallpaper, otherwise on
        // cell3, so it always removes the current one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, repo.getWallpaperItems().size());
        // The current wallpaper's file is removed from disk, and the setting pointing at it is
        // cleared.
        assertFalse(new File(current).exists());
        assertEquals(null, LockerSettings.getInstance(app).getCurrentWallpaper());
        // With one wallpaper left it fills cell2, so cell3 is hidden but keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, cell3.getVisibility());

        row.findViewById(R.id.cell1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri image = Uri.parse("content://media/external/images/media/3");
        // Delivers a picked image back to the screen; it must start SelectWallpaperModeActivity
        // with that same URI as its extra.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectWallpaperModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(image, next.getParcelableExtra("EXTRA_LOCAL_WALLPAPER"));
    }
}
