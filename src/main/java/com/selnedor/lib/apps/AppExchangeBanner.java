/*
 * Shows a horizontal strip of promoted app icons inside a caller-supplied RelativeLayout, with a
 * small ad badge pinned to its top-right corner. showBanner reads the saved exchange list through
 * AppExchangeService.loadAppExchangeList, using the key from getFileKey. It falls back to a
 * built-in two-item list when nothing is saved or every saved app is already installed. hideBanner
 * hides the layout that showBanner kept, so it does nothing until showBanner has run.
 */
package com.selnedor.lib.apps;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.utils.AppLauncher;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AppExchangeBanner {
    private List<AppItem> apps = null;
    String tag = AppExchangeBanner.class.getSimpleName();
    public static String bannerAnimation = "BANNER_ANIMATION";
    public static String animFlip = "ANIM_FLIP";
    public static String anim3d = "ANIM_3D";
    public static String animBlink = "ANIM_BLINK";
    public static String typeList = "TYPE_LIST";
    public static String typeOneApp = "TYPE_ONE_APP";
    public static String typeLongBanner = "TYPE_LONG_BANNER";

    JSONObject json = new JSONObject();

    /**
     * Seeds the list with the built-in items so the size logged at the start of showBanner never
     * reads a null list.
     */
    public AppExchangeBanner() {
        apps = loadDefaultApps();
    }

    RelativeLayout layout;


    /**
     * Each call adds a new RecyclerView and badge to the layout without removing earlier ones, so
     * calling it twice leaves two strips in the layout.
     */
    public void showBanner(final Context context, RelativeLayout lay) {
        AppLogger.debug(tag, "showBannerInLayout with app size:" + apps.size());
        this.layout = lay;
        RecyclerView recyclerView = new RecyclerView(layout.getContext());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list loaded here replaces the constructor's defaults; a null or empty result, such
        // as when the saved file is missing or lists only installed apps, falls back to the
        // built-in items.
        apps = AppExchangeService.loadAppExchangeList(context, getFileKey(context.getPackageName()), null, null);
        if (apps == null || apps.size() == 0) {
            apps = loadDefaultApps();
        }
        // Tapping an icon shows a short notice and opens the store page for that item's package
        // name.
        recyclerView.setAdapter(new AppIconAdapter(context, apps, new AppIconAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppItem app) {
                Toast.makeText(context, "Install on Google Play now.", Toast.LENGTH_SHORT).show();
                AppLauncher.openPlayStore(context, app.getPackageName());
            }
        }));
        ImageView adIcon = new ImageView(layout.getContext());
        adIcon.setImageResource(R.drawable.icon_ads);

        layout.addView(recyclerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The badge is a fixed 15 dp square converted to pixels for the current screen density,
        // then aligned to the parent's top and right edges so it overlays the strip's corner.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                (int) AppLauncher.dpToPx(15f, context), (int) AppLauncher.dpToPx(15f, context));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layout.addView(adIcon, iconParams);
    }

    /**
     * Builds a fixed fallback list; both entries carry the same package name and icon, so the
     * strip shows that one app twice.
     */
    private List<AppItem> loadDefaultApps(){
        AppItem com_pro_app_compass = new AppItem();
        com_pro_app_compass.setName("Compass");
        com_pro_app_compass.setCategory("tool");
        com_pro_app_compass.setDescription("");
        com_pro_app_compass.setPackageName("com.pro.app.compass");
        com_pro_app_compass.setStatus("active");
        com_pro_app_compass.setDownloads("10000");
        com_pro_app_compass.setImage("http://adhost.example/exchangeAds/ico/com_pro_app_compass.png");

        AppItem com_pro_app_compass2 = new AppItem();
        com_pro_app_compass2.setName("Compass");
        com_pro_app_compass2.setCategory("tool");
        com_pro_app_compass2.setDescription("");
        com_pro_app_compass2.setPackageName("com.pro.app.compass");
        com_pro_app_compass2.setStatus("active");
        com_pro_app_compass2.setDownloads("10000");
        com_pro_app_compass2.setImage("http://adhost.example/exchangeAds/ico/com_pro_app_compass.png");

        List<AppItem> defaultApps = new LinkedList<AppItem>();
        defaultApps.add(com_pro_app_compass);
        defaultApps.add(com_pro_app_compass2);
        return defaultApps;
    }

    /**
     * Ignores its argument and returns the same configured path for every package, so all apps
     * share one banner file; start uses this same key to download it.
     */
    public static String getFileKey(String packageName){
        return AdConfig.bottomBannerJsonPath;
    }

    public void hideBanner(){
        if(layout != null){
            layout.setVisibility(View.GONE);
        }
    }
}
