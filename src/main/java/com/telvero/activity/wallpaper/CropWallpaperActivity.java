/*
 * Hosts the wallpaper crop fragment and reads the image source from the launching intent. The
 * source is either a wallpaper item or a local image, and the local image may arrive as a Uri or
 * as a path String. Both local forms end up as a file path. The item and the path are kept in
 * static fields, so they are shared by all instances and keep their values after this activity is
 * gone. A static resumed flag records whether an instance is in the foreground.
 */
package com.telvero.activity.wallpaper;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.utils.UriUtils;
import com.telvero.locker.EventLogger;
import com.telvero.model.WallpaperItem;

public class CropWallpaperActivity extends android.support.v7.app.AppCompatActivity {
    public static WallpaperItem wallpaperItem;
    public static String localWallpaperPath;
    public Uri localWallpaperUri;
    /**
     * Set true in onResume and false in onPause; being static, it can be read without a reference
     * to the activity.
     */
    public static boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_wallpaper);

        if (getIntent() != null) {
            // A wallpaper item takes precedence; the local extra is only looked at when no item
            // extra exists.
            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                wallpaperItem = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                AppLogger.log("CropWallpaperActivity", "EXTRA_WALLPAPER item=" + wallpaperItem.toString());
            } else if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {
                try {
                    // A ClassCastException here is taken to mean the extra holds a path String,
                    // which is then read instead.
                    localWallpaperUri = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                        localWallpaperPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                // Stops before logging or attaching the fragment when neither form produced a
                // source.
                if (localWallpaperUri == null && localWallpaperPath == null) {
                    finish();
                    return;
                }

                if (localWallpaperUri != null) {
                    // The Uri is resolved to a file path so both local forms are handled the same
                    // way from here on.
                    localWallpaperPath = UriUtils.getPath(localWallpaperUri, this);
                }

                EventLogger.logSimpleEvent("ITEM_WALLPAPER", localWallpaperPath, "ITEM_TYPE_LOCAL");

                AppLogger.log("CropWallpaperActivity", "EXTRA_WALLPAPER item null. local_wallpaper="+localWallpaperPath);
            } else {
                finish();
            }
        }

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            // Attach the crop fragment on first creation
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WallpaperCropFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
