/*
 * Wraps one SharedPreferences file in typed getters and setters, reached through a lazily created
 * singleton. Creating that singleton increments the stored launch count and pins the install time,
 * so both happen once per process, on the first getInstance call. Most writes use apply and are
 * asynchronous; only the privacy acceptance uses commit. The static cached fields are plain
 * process-wide strings outside the preferences file, read directly by other classes, such as
 * AdsLoader for the banner and interstitial unit ids.
 */
package com.selnedor.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's values kept in SharedPreferences: counters, dates, exchange ids, update messages,
 * wallpaper album list and flags. One process-wide instance; each process start counts a launch.
 */
public class AppPreferences {
    public static String cachedBannerId = "";
    public static String cachedPackageName = "";
    public static String cachedNativeId = "";
    public static String cachedInterId = "";

    private static AppPreferences instance;
    private final SharedPreferences prefs;
    private final Context context;

    /**
     * Synchronized so two threads cannot build two instances. The application context is preferred
     * so the singleton does not hold an activity, with the given context as a fallback. Later
     * calls ignore their argument.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // Runs once per new instance, so each process start adds one; the third start, for
        // example, stores 3.
        putInt("launch_count", getLaunchCount() + 1);
        // Called only for its side effect of storing the install time on first creation.
        getInstallTime();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void putString(String key, String value) {
        // Null is stored as an empty string.
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * Ids are stored as strings by the setExchange id setters and read back as ints. A missing key
     * reads "0", and empty or non-numeric text gives 0 instead of throwing; " 12 " gives 12, ""
     * gives 0.
     */
    private int parseInt(String key) {
        try {
            return Integer.parseInt(prefs.getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setBooleanPref(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Process starts of the app. */
    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    /** Sessions are the home-screen opens counted by AppExchangeService.start. */
    public int getSessionCount() {
        // The same stored value as open_counter; sessions have no key of their own.
        return getOpenCounter();
    }

    public int getOpenCounter() {
        return prefs.getInt("open_counter", 0);
    }

    public void setOpenCounter(int count) {
        putInt("open_counter", count);
    }

    public int getDateUsed() {
        return prefs.getInt("date_used", 0);
    }

    public void setDateUsed(int days) {
        putInt("date_used", days);
    }

    public String getLastUseYyyymmdd() {
        return prefs.getString("last_use_yyyymmdd", "");
    }

    public void setLastUseYyyymmdd(String day) {
        putString("last_use_yyyymmdd", day);
    }

    public long getDateFirstLaunch() {
        return prefs.getLong("date_first_launch", 0);
    }

    public void setDateFirstLaunch(long time) {
        prefs.edit().putLong("date_first_launch", time).apply();
    }

    /** The package's first install time, stored on first use (now when the system does not know it). */
    public long getInstallTime() {
        // A stored 0 means not yet recorded. The package's firstInstallTime is used when it can be
        // read; any failure or non-positive value falls back to now. The result is stored, so
        // every later call returns the same number.
        long time = prefs.getLong("install_time", 0);
        if (time == 0) {
            try {
                time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception ignored) {
            }
            if (time <= 0) time = System.currentTimeMillis();
            prefs.edit().putLong("install_time", time).apply();
        }
        return time;
    }

    public int getLastUpdateAppExchangeFor(String filename) {
        // -1 means no update has been recorded for this file, which no day-of-year value can
        // equal.
        return prefs.getInt("last_update_" + filename, -1);
    }

    public void setLastUpdateAppExchangeFor(int dayOfYear, String filename) {
        // One entry per file, keyed by its name; "a.json", for example, is stored under
        // "last_update_a.json".
        putInt("last_update_" + filename, dayOfYear);
    }

    public void setLastUpdateAppExchange(int dayOfYear) {
        // Kept under its own key, apart from the per-file entries above.
        putInt("last_update_app_exchange", dayOfYear);
    }

    public int getExchangeAppIconId() {
        return parseInt("exchange_app_icon_id");
    }

    public void setExchangeAppIconId(String id) {
        putString("exchange_app_icon_id", id);
    }

    public int getExchangeExitId() {
        return parseInt("exchange_exit_id");
    }

    public void setExchangeExitId(String id) {
        putString("exchange_exit_id", id);
    }

    public int getExchangeToolId() {
        return parseInt("exchange_tool_id");
    }

    public void setExchangeToolId(String id) {
        putString("exchange_tool_id", id);
    }

    public void setExchangeBannerId(String id) {
        putString("exchange_banner_id", id);
    }

    public void setExchangeLeftMenuId(String id) {
        putString("exchange_left_menu_id", id);
    }

    public void setAppId(int id) {
        putInt("app_id", id);
    }

    public void setAdsBannerId(String id) {
        putString("ads_banner_id", id);
    }

    public void setInterId(String id) {
        putString("inter_id", id);
    }

    public void setNativeId(String id) {
        putString("native_id", id);
    }

    public void setDeveloperId(String id) {
        putString("developer_id", id);
    }

    public void setAppConfig(String config) {
        putString("app_config", config);
    }

    public void setAppStatus(String status) {
        putString("app_status", status);
    }

    public void setRingtones(String ringtones) {
        putString("ringtones", ringtones);
    }

    public void setRingtoneVersion(int version) {
        putInt("ringtone_version", version);
    }

    public String getAlbumWallpapers() {
        return prefs.getString("album_wallpapers", "");
    }

    public void setAlbumWallpapers(String albums) {
        putString("album_wallpapers", albums);
    }

    public int getAlbumVersion() {
        return prefs.getInt("album_version", 0);
    }

    public void setAlbumVersion(int version) {
        putInt("album_version", version);
    }

    public boolean isNewWallpaperAvailable() {
        return prefs.getBoolean("new_wallpaper_available", false);
    }

    public void setNewWallpaperAvailable(boolean available) {
        setBooleanPref("new_wallpaper_available", available);
    }

    public String getUpdateMessage() {
        return prefs.getString("message_update_en", "");
    }

    public void setMessageUpdateEn(String message) {
        putString("message_update_en", message);
    }

    public String getUpdateMessageVi() {
        return prefs.getString("message_update_vn", "");
    }

    public void setMessageUpdateVn(String message) {
        putString("message_update_vn", message);
    }

    /** The package the update dialog sends the user to: the replacement package when one is set. */
    public String getUpdatePackage() {
        // Reads only replace_package and returns an empty string when it is unset.
        return prefs.getString("replace_package", "");
    }

    public void setReplacePackage(String packageName) {
        putString("replace_package", packageName);
    }

    public int getLastNewVersion() {
        return prefs.getInt("last_new_version", 0);
    }

    public void setNeedUpdateApp(boolean need) {
        setBooleanPref("need_update_app", need);
    }

    public boolean isAcceptPrivacy() {
        return prefs.getBoolean("accept_privacy", false);
    }

    public void setAcceptPrivacy(boolean accepted) {
        // commit writes synchronously before returning, so the acceptance is on disk at once,
        // unlike the setters that use apply.
        prefs.edit().putBoolean("accept_privacy", accepted).commit();
    }

    public boolean isShowRateApp() {
        // Defaults to true, so the rate prompt stays allowed until it is turned off.
        return prefs.getBoolean("show_rate_app", true);
    }

    public void setShowRateApp(boolean show) {
        setBooleanPref("show_rate_app", show);
    }
}
