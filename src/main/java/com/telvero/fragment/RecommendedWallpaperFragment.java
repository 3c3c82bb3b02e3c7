/*
 * Shows wallpapers in a single expandable group, filled page by page from a local database and
 * from remote albums that download one after another. onCreateView wires the views and registers a
 * connectivity receiver; when the network is up, it calls startLoading. startLoading shows the
 * static cached first page. When an album flag is unset, an update is due, the cache is empty or
 * the new-wallpaper flag is set, it also passes the album names to loadAlbums. loadAlbums
 * downloads one album at a time and schedules the next ten seconds later on handler; each callback
 * saves items, appends them to wallpaperList and rebuilds the adapter groups. wallpaperList,
 * cachedItems and pageIndex are static, so they outlive one fragment instance, and an EventBus
 * message received between onStart and onStop triggers a reload.
 */
package com.telvero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.appstore.AppStoreActivity;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.model.MessageEvent;
import com.telvero.MyApplication;
import com.telvero.adapter.WallpaperGroupAdapter;
import com.telvero.activity.wallpaper.WallpaperAlbumLoader;
import com.telvero.activity.wallpaper.WallpaperGroup;
import com.telvero.activity.wallpaper.WallpaperLocalActivity;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.locker.AdConfig;
import com.telvero.locker.EventLogger;
import com.telvero.locker.LockerSettings;
import com.telvero.model.WallpaperItem;
import com.telvero.view.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendedWallpaperFragment extends Fragment {

    Spinner appSpinner;
    /**
     * Parallel to appPackages: the label at position i names the package at the same position, and
     * onCreateView extends both arrays together so spinner positions stay aligned.
     */
    private String[] appNames;
    private String[] appPackages;
    String logTag = "WallpaperRecommendedFragment";
    Context context;
    ExpandableListView listView;
    WallpaperGroupAdapter adapter;
    /**
     * Static, so loaded items survive fragment recreation; every database page and album download
     * is appended here and the adapter is rebuilt from the whole list.
     */
    static List<WallpaperItem> wallpaperList = new ArrayList<>();
    WallpaperItemHelper wallpaperItemHelper;
    /**
     * Index of the last database page loaded; onScroll increments it before fetching, and the
     * loaders recompute it as (size - 1) / pageSize, e.g. 120 items with pageSize 50 give page 2.
     */
    public static int pageIndex = 0;
    public static int pageSize = 50;
    /**
     * Page 0 from the database, refetched by startLoading only when null or empty.
     */
    static ArrayList<WallpaperItem> cachedItems = null;

    /**
     * On each connectivity broadcast it hides the offline layout. It then starts a load when
     * nothing is loaded and no load is running, or reshows the list otherwise; when offline, or
     * when the check throws, it shows the offline state.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AdConfig.isNetworkAvailable(getActivity(), true)) {
                    networkUnavailableLayout.setVisibility(View.GONE);
                    if (wallpaperList.size() == 0 && !loadingInProgress) {
                        startLoading();
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showNetworkUnavailable();
                }
            } catch (Exception ex) {
                AppLogger.error(ex);
                showNetworkUnavailable();
            }
        }
    }

    /**
     * Registered in onCreateView and unregistered in onDestroy, where any exception from
     * unregistering is logged and ignored.
     */
    NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    ImageView loadingImage;
    View networkUnavailableLayout;
    ImageButton localWallpaperButton;

    /**
     * Carries the delayed chain of album downloads; onDestroy clears its queue so no further album
     * is started afterwards.
     */
    Handler handler = new Handler();
    /**
     * Set by startLoading and cleared in the album-load callback; while set, the network receiver
     * does not start another load.
     */
    boolean loadingInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        adapter = new WallpaperGroupAdapter(getActivity());
        AppLogger.debug(logTag, "onCreate()");
    }

    /**
     * Tapping the local button logs an event and opens the local wallpaper screen.
     */
    private void setupLocalButton(View v) {
        ImageButton imbLocalWallpaper = (ImageButton) v.findViewById(R.id.imbLocalWallpaper);
        imbLocalWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("ACTIVITY_WALL_LOCAL");
                startActivity(WallpaperLocalActivity.createIntent(getContext()));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debug(logTag, "onCreateView()");
        View v = inflater.inflate(R.layout.fragment_recommended_wallpaper, container, false);

        appNames = getActivity().getResources().getStringArray(R.array.list_app_name);
        appPackages = getActivity().getResources().getStringArray(R.array.list_app_package);

        wallpaperItemHelper = WallpaperItemHelper.getInstance(context);

        // make sure this app is listed in the app selector
        if (!AdConfig.contains(appPackages, context.getPackageName())) {
            // Appending to both arrays keeps their indexes matched, so this app becomes the last
            // spinner entry.
            appNames = AdConfig.append(appNames, context.getString(R.string.app_name));
            appPackages = AdConfig.append(appPackages, context.getPackageName());
        }

        listView = (ExpandableListView) v.findViewById(R.id.expandListview);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the offline layout.
                networkUnavailableLayout.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page from the database when nearing the end of the loaded items
                if (totalItemCount > 0 && firstVisibleItem + 5 > (pageIndex * pageSize / 2)) {
                    // The threshold is half the items in the pages loaded so far. With pageIndex 1
                    // and pageSize 50, it is 25, so a first visible position above 20 fetches page
                    // 2 synchronously from the database.
                    pageIndex++;
                    ArrayList<WallpaperItem> list = wallpaperItemHelper.getAllWallpaperTimesDesc(pageIndex, pageSize);
                    // Only non-empty pages are appended; the whole list is regrouped because the
                    // adapter shows one group holding every item.
                    if (list != null && list.size() > 0) {
                        wallpaperList.addAll(list);
                        adapter.setGroups(buildGroups(wallpaperList));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        loadingImage = (ImageView) v.findViewById(R.id.loading_wallpaper);
        networkUnavailableLayout = v.findViewById(R.id.network_unavailable_layout);
        localWallpaperButton = (ImageButton) v.findViewById(R.id.imbLocalWallpaper);

        appSpinner = (Spinner) v.findViewById(R.id.spinnerApp);
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, appNames);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        appSpinner.setAdapter(adapterSpinner);

        // Preselects this app's own entry, whose selection does nothing in the listener below.
        int selectedPosition = AdConfig.indexOf(appPackages, getActivity().getPackageName());
        appSpinner.setSelection(selectedPosition);
        appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String packageName = appPackages[position];
                    EventLogger.logEvent("KEY_SELECT_WALLPAPER" + packageName);
                    // Choosing this app's own package starts nothing, so the preselected entry
                    // never launches anything; other packages are launched when installed or
                    // opened in the store otherwise.
                    if (!packageName.equalsIgnoreCase(getActivity().getPackageName())) {
                        if (AdConfig.isAppInstalled(packageName, getActivity().getPackageManager())) {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } else {
                            AdConfig.openAppInStore(getActivity(), packageName);
                        }
                    }
                } catch (Exception | OutOfMemoryError ex) {
                    // Exceptions and OutOfMemoryError from launching are logged and swallowed, so
                    // a bad selection leaves the fragment running.
                    AppLogger.error(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        setupLocalButton(v);

        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first load starts here only when online; otherwise the receiver starts it once
        // connectivity returns while the list is still empty.
        if (AdConfig.isNetworkAvailable(getActivity(), true)) {
            startLoading();
        } else {
            showNetworkUnavailable();
        }

        // The ad container's visibility is decided once, from the network state at view creation;
        // the receiver does not change it.
        AdsLoader adsLoader = new AdsLoader(context);
        adsLoader.setAdContainerId(R.id.adsRelativeLayout);
        adsLoader.setRootView(v);
        adsLoader.load(getActivity());
        if (AdConfig.isNetworkAvailable(getActivity(), true)) {
            v.findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
        }

        // With the store enabled, the icon opens the store screen; otherwise a banner fills it
        // only for frequent users, and the icon area is hidden for everyone else.
        if (AppStoreActivity.storeEnabled) {
            v.findViewById(R.id.imageViewIconAds).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AppStoreActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            AppExchangeService appExchangeService = new AppExchangeService(context);
            if (appExchangeService.isFrequentUser()) {
                new com.mikhaellopez.circularimageview.AppBannerView().init(context, new Handler(),
                        (ImageView) v.findViewById(R.id.imageViewIconAds));
            } else {
                v.findViewById(R.id.rl_iconad).setVisibility(View.GONE);
            }
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug(logTag, "onDestroy()");
        try {
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception ex) {
            AppLogger.error(ex);
        }
        // Drops pending album-chain runnables so loadAlbums is not called after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the spinning indicator, makes sure cachedItems holds page 0, decides whether albums
     * must be downloaded, then shows whatever the local list holds.
     */
    private void startLoading() {
        loadingInProgress = true;
        loadingImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_rotate);
        loadingImage.setAnimation(animation);
        loadingImage.getAnimation().startNow();

        if (cachedItems == null || cachedItems.size() == 0) {
            // pageIndex is reset to match the page being fetched.
            pageIndex = 0;
            cachedItems = wallpaperItemHelper.getAllWallpaperTimesDesc(pageIndex, pageSize);
        }
        // Ends false if any listed album lacks a true flag in the locker prefs; the album callback
        // writes that flag.
        boolean albumLoaded = true;

        // A comma-separated list of album names; empty entries are skipped both here and in
        // loadAlbums.
        String albumList = AppPreferences.getInstance(context).getAlbumWallpapers();
        if (albumList.length() > 0) {
            Log.d(logTag, "startLoading() album: " + albumList);
            String[] albums = albumList.split(",");
            if (albums != null && albums.length > 0) {
                for (String album : albums) {
                    if (album != null && album.length() > 0) {
                        LockerSettings.getInstance(context);
                        if (!LockerSettings.getPrefs().getBoolean(album, false)) {
                            albumLoaded = false;
                        }
                    }
                }
            }
        }

        boolean newWallpaperAvailable = AppPreferences.getInstance(context).isNewWallpaperAvailable();
        if (!albumLoaded || LockerSettings.getInstance(context).needsWallpaperUpdate()
                || cachedItems == null || cachedItems.size() == 0 || newWallpaperAvailable) {
            AppLogger.error("===============================================================================================");
            AppLogger.error("================================================= load from Internet ==============================================");
            AppLogger.error("===============================================================================================");
            // Cleared before downloading, so a later call does not force another download unless
            // the flag is set again.
            AppPreferences.getInstance(context).setNewWallpaperAvailable(false);
            if (albumList.length() > 0) {
                String[] albums = albumList.split(",");
                if (albums != null && albums.length > 0) {
                    loadAlbums(Arrays.asList(albums));
                }
            }
        }
        // The local list is shown when every album is marked loaded or the cache has items, so
        // this can run while an album download is still pending.
        if (albumLoaded || cachedItems.size() > 0) {
            AppLogger.error("===============================================================================================");
            AppLogger.error("====================================== load from DAO ==========================================");
            AppLogger.error("===============================================================================================");
            // The cached page is copied in only into an empty list, so repeated calls, such as
            // from the reload event, do not append page 0 again.
            if (wallpaperList == null || wallpaperList.size() == 0) {
                wallpaperList.addAll(cachedItems);
            }
            for (WallpaperItem item : cachedItems) {
                AppLogger.debug(item.toString());
            }
            adapter.setGroups(buildGroups(wallpaperList));
            adapter.notifyDataSetChanged();
            if(wallpaperList.size() > 0) {
                // E.g. 50 items give page 0 and 51 give page 1.
                pageIndex = (wallpaperList.size() - 1) / pageSize;
                listView.setVisibility(View.VISIBLE);
                // Group 0 is the only group, because buildGroups returns exactly one.
                listView.expandGroup(0);
            }
            if(loadingImage.getVisibility() == View.VISIBLE && loadingImage.getAnimation() != null) {
                loadingImage.clearAnimation();
                loadingImage.setVisibility(View.GONE);
            }
        }
    }

    // Loads the albums one after another, waiting 10 seconds between downloads
    private void loadAlbums(final List<String> albums) {
        // Each call handles the head album and passes the tail on; the recursion ends on a null or
        // empty list.
        if (albums == null) return;
        if (albums.size() == 0) return;

        try {
            final String album = albums.get(0);
            // A separate copy of the tail, captured by the callback and the delayed runnable.
            final List<String> newAlbums = new LinkedList<String>();
            if (albums.size() > 1) {
                newAlbums.addAll(albums.subList(1, albums.size()));
            } else {
                // The completion toast and indicator stop fire when the head is the last album,
                // before its download has finished.
                Toast.makeText(context, "Load Wallpaper completed", Toast.LENGTH_SHORT).show();
                if (loadingImage.getVisibility() == View.VISIBLE && loadingImage.getAnimation() != null) {
                    loadingImage.clearAnimation();
                    loadingImage.setVisibility(View.GONE);
                }
            }

            if (album != null && album.length() > 0) {
                LockerSettings.getInstance(context);
                // Albums already flagged as loaded are skipped at once and the chain continues
                // without the ten-second wait; only actual downloads are spaced out.
                if (!LockerSettings.getPrefs().getBoolean(album, false)) {
                    ToastHelper.show(context, "Load album:" + album + ".....");
                    Log.d("Load album:", album + ".....");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WallpaperAlbumLoader.getInstance(getActivity().getApplicationContext()).loadAlbum(new WallpaperAlbumLoader.Callback() {
                                    @Override
                                    public void onLoaded(List<WallpaperItem> items) {
                                        // The indicator stops on the first callback, whatever the
                                        // result.
                                        if (loadingImage.getVisibility() == View.VISIBLE && loadingImage.getAnimation() != null) {
                                            loadingImage.clearAnimation();
                                            loadingImage.setVisibility(View.GONE);
                                        }
                                        // A non-empty result is saved to the database and
                                        // appended. The first batch into an empty list is shuffled
                                        // after saving, so only the first display order is random
                                        // and later albums append as delivered.
                                        if (items != null && items.size() > 0) {
                                            wallpaperItemHelper.saveWallpapers(items);
                                            if (wallpaperList != null && wallpaperList.size() == 0) {
                                                Collections.shuffle(items);
                                            }
                                            wallpaperList.addAll(items);
                                            pageIndex = (wallpaperList.size() - 1) / pageSize;
                                            adapter.setGroups(buildGroups(wallpaperList));
                                        } else {
                                            // A null or empty result is treated as a network
                                            // failure and shows the offline layout.
                                            showNetworkUnavailable();
                                        }
                                        if(wallpaperList.size() > 0) {
                                            listView.setVisibility(View.VISIBLE);
                                            listView.expandGroup(0);
                                        }

                                        LockerSettings.getInstance(context);
                                        // The flag is true only when items arrived, so a failed
                                        // album counts as not loaded and is downloaded again on
                                        // the next startLoading.
                                        LockerSettings.getPrefs().putBoolean(album, items != null && items.size() > 0);
                                        loadingInProgress = false;
                                        // The next album starts 10000 ms later through handler,
                                        // which lets onDestroy cancel the chain.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadAlbums(newAlbums);
                                            }
                                        }, 10000);
                                    }
                                }, album);
                            } catch (Exception ex) {
                                AppLogger.error(ex);
                            }
                        }
                    });
                } else {
                    loadAlbums(newAlbums);
                }
            } else {
                loadAlbums(newAlbums);
            }
        } catch (Exception ex) {
            AppLogger.error(ex);
        }
    }

    /**
     * Copies all items, in order, into one WallpaperGroup and returns a one-element list, even for
     * empty input. Because items are copied, later appends reach the adapter only after another
     * rebuild.
     */
    private List<WallpaperGroup> buildGroups(List<WallpaperItem> items) {
        List<WallpaperGroup> gs = new ArrayList<>();
        Iterator<WallpaperItem> iterator = items.iterator();
        List<WallpaperItem> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        WallpaperGroup g = new WallpaperGroup();
        g.items = list;
        gs.add(g);
        return gs;
    }

    /**
     * Offline state: indicator and list hidden, offline layout shown.
     */
    private void showNetworkUnavailable() {
        loadingImage.setVisibility(View.GONE);
        networkUnavailableLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MyApplication.getInstance().clearMemoryCache();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so reload events sent while the fragment is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; only the album-update message, compared ignoring case, reruns
     * startLoading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMessage() != null) {
            if (event.getMessage().equalsIgnoreCase("EVENT_UPDATE_WALLPAPER_ALBUM")) {
                Toast.makeText(context, "Event reload albums", Toast.LENGTH_SHORT).show();
                startLoading();
            }
        }

    }
}
