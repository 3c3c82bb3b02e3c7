/*
 * Lists the saved wallpapers in an expandable list that always has a single group. Users can
 * delete an entry, apply one or add a new one. Adding opens a content picker, and the picked Uri
 * is passed to SelectWallpaperModeActivity. A local ACTION_CHANGE_WALLPAPER broadcast makes an
 * inner receiver reload the list from WallpaperRepository. The receiver is registered in onCreate
 * and unregistered in onDestroy. Banner and interstitial ads are managed through AdsLoader, and
 * the toolbar can close the screen after an ad.
 */
package com.telvero.activity.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.telvero.adapter.WallpaperAdapter;
import com.telvero.locker.AdConfig;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalActivity extends android.support.v7.app.AppCompatActivity {
    WallpaperRepository wallpaperStore;
    WallpaperAdapter wallpaperAdapter;
    /**
     * Holds this activity itself, assigned in onCreate and used for the adapter, the broadcast
     * manager and the ads.
     */
    Context context;
    AdsLoader adHelper;

    /**
     * Inner class, so it reads this activity's wallpaperStore and wallpaperAdapter when a
     * broadcast arrives.
     */
    WallpaperChangeReceiver changeReceiver = new WallpaperChangeReceiver();

    public static Intent createIntent(Context context) {
        return new Intent(context, WallpaperLocalActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_local_wallpaper);

        wallpaperStore = new WallpaperRepository(this);
        context = this;
        AdConfig.init(this);
        wallpaperAdapter = new WallpaperAdapter(context);
        wallpaperAdapter.setListener(new WallpaperAdapter.WallpaperAdapterListener() {
            @Override
            public void onDeleteClick(WallpaperItem item) {
                // Only clears the selected-wallpaper record for this path. Nothing is broadcast,
                // so the list is not rebuilt here.
                wallpaperStore.removeSelectedWallpaper(item.savedPath);
            }

            @Override
            public void onApplyClick(WallpaperItem item) {
                // Removes the selected record and the stored entry keyed by URL, and deletes the
                // image file if it exists. It then broadcasts so the receiver rebuilds the list.
                wallpaperStore.removeSelectedWallpaper(item.savedPath);
                wallpaperStore.removeWall(item.url);
                File file = new File(item.savedPath);
                if (file.exists()) {
                    file.delete();
                }
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
            }

            @Override
            public void onAddClick() {
                Intent target = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Request code 22 is the value onActivityResult checks for.
                startActivityForResult(target, 22);
            }
        });
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);
        listView.setAdapter(wallpaperAdapter);
        List<WallpaperItem> source = wallpaperStore.getWallpaperItems();
        wallpaperAdapter.setGroups(buildGroups(source));
        // buildGroups always returns exactly one group, so group 0 exists even when no wallpapers
        // are stored.
        listView.expandGroup(0);

        // Registered with the same context it is unregistered from in onDestroy.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(changeReceiver, new IntentFilter("ACTION_CHANGE_WALLPAPER"));

        adHelper = new AdsLoader(context);
        adHelper.setAdContainerId(R.id.adsRelativeLayout);
        adHelper.attach(this);
        if (new AppExchangeService(context).hasOver2Runs()) {
            adHelper.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an interstitial is ready, the activity finishes only from onAdClosed. The
                // other overrides just call super, so a failed ad leaves the screen open. With no
                // ad ready, it finishes at once.
                if (adHelper != null && adHelper.isLoaded() && new AppExchangeService(context).hasOver2Runs()) {
                    adHelper.showInterstitial();
                    adHelper.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });

                } else {
                    finish();
                }
            }
        });

        // Ad loading is switched on or off from AdConfig on each creation.
        if (!AdConfig.isAdsEnabled(context, true)) {
            adHelper.setAdsEnabled(false);
        } else {
            adHelper.setAdsEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful pick for request 22 is acted on; a cancelled pick does nothing.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {

                Intent i = new Intent(this, SelectWallpaperModeActivity.class);
                // getData() is a Uri, so SelectWallpaperModeActivity takes its Parcelable branch
                // for this extra.
                i.putExtra("EXTRA_LOCAL_WALLPAPER", data.getData());
                startActivity(i);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(changeReceiver);
    }

    /**
     * Copies every item in order into one group. For example, three stored wallpapers give one
     * group of three, and an empty list gives one empty group.
     */
    private List<WallpaperGroup> buildGroups(List<WallpaperItem> wallpapers) {
        List<WallpaperGroup> wallpaperGroups = new ArrayList<WallpaperGroup>();
        Iterator<WallpaperItem> iterator = wallpapers.iterator();
        List<WallpaperItem> items = new ArrayList<WallpaperItem>();
        while (iterator.hasNext()) {
            WallpaperItem wallpaper = iterator.next();
            // always group local wallpapers
            items.add(wallpaper);
        }
        WallpaperGroup group = new WallpaperGroup();
        group.items = items;
        wallpaperGroups.add(group);

        return wallpaperGroups;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts an ad load on every resume while no ad is loaded.
        if (!adHelper.isLoaded()) {
            adHelper.load();
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar path, finishing is left to super.onBackPressed and does not wait for
        // the ad to close.
        super.onBackPressed();
        if (adHelper != null && adHelper.isLoaded() && new AppExchangeService(context).hasOver2Runs()) {
            adHelper.showInterstitial();
        }
    }

    private class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the repository on every broadcast and replaces all groups instead of
            // patching single rows.
            List<WallpaperItem> source = wallpaperStore.getWallpaperItems();
            wallpaperAdapter.setGroups(buildGroups(source));
        }
    }
}
