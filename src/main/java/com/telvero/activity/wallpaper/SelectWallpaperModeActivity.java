/*
 * Lets the user choose between a fixed and a scrolling wallpaper and forwards the image source to
 * the matching screen. The fixed choice opens CropWallpaperActivity with WALLPAPER_MODE false. The
 * scroll choice opens WallpaperPreviewActivity with WALLPAPER_MODE true. The source is read from
 * the intent the same way CropWallpaperActivity reads it and is passed on under the same extra
 * key. A banner ad is attached on creation, and an interstitial may be shown when leaving.
 */
package com.telvero.activity.wallpaper;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.telvero.locker.AdConfig;
import com.telvero.locker.EventLogger;
import com.telvero.model.WallpaperItem;

public class SelectWallpaperModeActivity extends android.support.v7.app.AppCompatActivity {
    private static final String TAG = SelectWallpaperModeActivity.class.getSimpleName();
    /**
     * At most one of these three source fields is filled by onCreate; unlike in
     * CropWallpaperActivity, they are instance fields.
     */
    public WallpaperItem wallpaperItem;
    public String localWallpaperPath;
    public Uri localWallpaperUri;

    AdsLoader adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallpaper_mode);
        // Initialised before the ad setup at the end of onCreate, which queries AdConfig.
        AdConfig.init(this);
        findViewById(R.id.imbBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed so it gets the same interstitial
                // handling as the system back key.
                onBackPressed();
            }
        });
        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                wallpaperItem = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                AppLogger.log(TAG, "EXTRA_WALLPAPER item=" + wallpaperItem.toString());
            } else if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {
                try {
                    localWallpaperUri = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
                    // A null Uri finishes the activity and returns, so no click listeners or ads
                    // are set up.
                    if (localWallpaperUri == null) {
                        finish();
                        return;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                        localWallpaperPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

                // When the Uri branch succeeded, localWallpaperPath is still null at this point
                // and is logged as such.
                AppLogger.log(TAG, "EXTRA_WALLPAPER item null. local_wallpaper="+localWallpaperPath);
            } else {
                finish();
            }
        }

        findViewById(R.id.llWpFixed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed mode goes straight to the crop screen.
                Intent cropIntent = new Intent(SelectWallpaperModeActivity.this, CropWallpaperActivity.class);
                cropIntent.putExtra("WALLPAPER_MODE", false);

                // Precedence is item, then Uri, then path, the same as in the scroll listener. The
                // same key can carry a Uri or a String, which is why the receiving screen accepts
                // both.
                if (wallpaperItem != null) {
                    cropIntent.putExtra("EXTRA_WALLPAPER", wallpaperItem);
                } else if (localWallpaperUri != null) {
                    cropIntent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperUri);
                } else if (localWallpaperPath != null) {
                    cropIntent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperPath);
                }

                startActivity(cropIntent);
                EventLogger.logEventWithParams("CUSTOM_EVENT_CROP_MODE", new String[] {
                        "CROP MODE", "FIXED"
                });
            }
        });

        findViewById(R.id.llWpScroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll mode goes to the preview screen instead of the crop screen.
                Intent scrollIntent = new Intent(SelectWallpaperModeActivity.this, WallpaperPreviewActivity.class);
                scrollIntent.putExtra("WALLPAPER_MODE", true);

                if (wallpaperItem != null) {
                    scrollIntent.putExtra("EXTRA_WALLPAPER", wallpaperItem);
                } else if (localWallpaperUri != null) {
                    scrollIntent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperUri);
                } else if (localWallpaperPath != null) {
                    scrollIntent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperPath);
                }
                EventLogger.logEventWithParams("CUSTOM_EVENT_CROP_MODE", new String[] {
                        "CROP MODE", "SCROLL"
                });
                startActivity(scrollIntent);
            }
        });

        adHelper = new AdsLoader(this);
        adHelper.setAdContainerId(R.id.adsRelativeLayout);
        adHelper.attach(this);
        // The banner is only made visible once the run-count check passes; otherwise its
        // visibility is not changed here.
        if (new AppExchangeService(this).hasOver2Runs()) {
            adHelper.setVisibility(View.VISIBLE);
        }

        // Ad loading is switched on or off from AdConfig on each creation.
        if (!AdConfig.isAdsEnabled(this, true)) {
            adHelper.setAdsEnabled(false);
        } else {
            adHelper.setAdsEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // The interstitial is shown only when it is loaded and the run-count check passes.
        // finish() is called either way, and super.onBackPressed is not used.
        if (adHelper != null && adHelper.isLoaded() && new AppExchangeService(this).hasOver2Runs()) {
            adHelper.showInterstitial();
        }
        finish();
    }
}
