/*
 * Fills ad settings from a bundled asset on first run. `loadAdConfig` stores the context and
 * package name in static fields, shares the package name with `AppLockConfig`, and writes an ad id
 * into `AppPreferences` when none is there yet.
 */
package com.telvero.activity;

import android.content.Context;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.utils.AssetJsonLoader;
import com.selnedor.lib.model.AdItem;
import com.telvero.activity.applock.AppLockConfig;

import java.util.List;

public class AdConfigLoader {

    /**
     * Built once per instance from `AppExchangeService`'s base URL, branch and separator.
     */
    public String albumBaseUrl = AppExchangeService.buildBaseUrl() + AppExchangeService.githubBranch + AppExchangeService.slash;
    public static String packageName;
    public static Context appContext;

    public AdConfigLoader() {
    }

    /**
     * Does the asset lookup only while `getAlbumWallpapers` returns an empty string, so later
     * calls keep the stored value. It returns true on every path, including when the asset list is
     * null.
     */
    public boolean loadAdConfig(Context context) {

        appContext = context;
        packageName = appContext.getPackageName();
        AppLockConfig.packageName = packageName;

        String albums = AppPreferences.getInstance(appContext).getAlbumWallpapers();
        if (albums.length() == 0) {
            List<AdItem> adItems = AssetJsonLoader.loadJsonList(appContext, "telvero.json");
            if (adItems != null) {
                AppLogger.logInfo("LOAD AD ID FROM ASSET");
                for (int i = 0; i < adItems.size(); i++) {
                    AdItem adItem = adItems.get(i);
                    // Package names are compared case-insensitively, and entries with a null or
                    // empty package are skipped.
                    if (adItem.getPackageName() != null && adItem.getPackageName().length() > 0 && adItem.getPackageName().equalsIgnoreCase(AppLockConfig.packageName)) {
                        if (adItem.getAdId() != null && adItem.getAdId().length() > 0)
                            AppPreferences.getInstance(appContext).setAlbumWallpapers(adItem.getAdId());
                        // Stops at the first matching package, even if its ad id was empty and
                        // nothing was stored.
                        break;
                    }
                }
                return true;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

}
