/*
 * Typed getters and setters over the "SettingPreference" file. Each setting has its own fixed key
 * and a default that is returned until the key is first written. getInstance builds the single
 * instance lazily from the application context; later calls return that instance and ignore their
 * context. Writes go through Prefs, which applies them to disk in the background, while readers of
 * the same SharedPreferences see the new value at once. The rate prompt and privacy settings are
 * not stored in this file but hand on to AppPreferences.
 */
package com.telvero.locker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.selnedor.lib.config.AppPreferences;
import com.telvero.MyApplication;

/**
 * The app's settings, kept in the SharedPreferences file "SettingPreference". One process-wide
 * instance, reached through getInstance.
 */
public class LockerSettings {
    /**
     * Built by the first getInstance call and kept for the life of the process.
     */
    private static LockerSettings instance;
    /**
     * The application context whenever one can be found, so the instance does not keep an activity
     * alive.
     */
    private final Context context;
    private final Prefs prefs;

    /** The wrapper over the settings file that callers use for their own keys. */
    public static class Prefs {
        private final SharedPreferences preferences;

        /**
         * Only LockerSettings builds one, around the settings file.
         */
        Prefs(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public SharedPreferences getSharedPreferences() {
            return preferences;
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            // apply returns at once and writes in the background; the new value is readable
            // straight away through the same preferences.
            preferences.edit().putBoolean(key, value).apply();
        }

        public int getInt(String key, int defValue) {
            return preferences.getInt(key, defValue);
        }

        public void putInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        /**
         * String access is package-private, so code outside this package reads and writes strings
         * only through the typed methods.
         */
        String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        void putString(String key, String value) {
            // A null value removes the key, so the matching getter returns its default again.
            preferences.edit().putString(key, value).apply();
        }
    }

    public static synchronized LockerSettings getInstance(Context context) {
        // Synchronized, so two threads on first use cannot build two instances.
        if (instance == null) {
            // With a null context, as getPrefs passes, this falls back to
            // MyApplication.getInstance(). If that also yields null, the given context is used as
            // it is.
            Context app = context != null ? context.getApplicationContext() : MyApplication.getInstance();
            instance = new LockerSettings(app != null ? app : context);
        }
        return instance;
    }

    public static Prefs getPrefs() {
        // Passes null, so it relies on an instance built earlier or on MyApplication.getInstance()
        // being available.
        return getInstance(null).prefs;
    }

    private LockerSettings(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable by this app only.
        prefs = new Prefs(context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE));
    }

    // lock screen
    public boolean isLockScreenEnabled() {
        return prefs.getBoolean("lock_screen_enabled", false);
    }

    public void setLockScreenEnabled(boolean enabled) {
        prefs.putBoolean("lock_screen_enabled", enabled);
    }

    public boolean isUsePatternLock() {
        // Pattern lock is on by default until it is set otherwise.
        return prefs.getBoolean("use_pattern_lock", true);
    }

    public void setUsePatternLock(boolean use) {
        prefs.putBoolean("use_pattern_lock", use);
    }

    public String getLockPattern() {
        return prefs.getString("lock_pattern", "");
    }

    public void setLockPattern(String pattern) {
        prefs.putString("lock_pattern", pattern);
    }

    /** File of the node image chosen for the pattern grid; empty for the default nodes. */
    public String getPatternNodeImage() {
        return prefs.getString("pattern_node_image", "");
    }

    public void setPatternNodeImage(String file) {
        prefs.putString("pattern_node_image", file);
    }

    public int getWrongPassCount() {
        // Starts at 0 and changes only through setWrongPassCount.
        return prefs.getInt("wrong_pass_count", 0);
    }

    public void setWrongPassCount(int count) {
        prefs.putInt("wrong_pass_count", count);
    }

    public int getSecurityQuestionNum() {
        // 0 until a question number is saved.
        return prefs.getInt("security_question_num", 0);
    }

    public void setSecurityQuestionNum(int num) {
        prefs.putInt("security_question_num", num);
    }

    public String getSecurityQuestionKey() {
        return prefs.getString("security_question_key", "");
    }

    public void setSecurityQuestionKey(String answer) {
        // The answer is stored exactly as given.
        prefs.putString("security_question_key", answer);
    }

    /** Name of a bundled wallpaper ("wall…") or path of a wallpaper file; null until one is chosen. */
    public String getCurrentWallpaper() {
        return prefs.getString("current_wallpaper", null);
    }

    public void setCurrentWallpaper(String wallpaper) {
        // Passing null removes the key, so getCurrentWallpaper returns null again.
        prefs.putString("current_wallpaper", wallpaper);
    }

    public boolean needsWallpaperUpdate() {
        return prefs.getBoolean("needs_wallpaper_update", false);
    }

    public boolean isCustomTextEnabled() {
        return prefs.getBoolean("custom_text_enabled", false);
    }

    public String getCustomText() {
        return prefs.getString("custom_text", "");
    }

    public int getCustomTextColor() {
        // Custom text, clock and date colours all default to Color.WHITE until set.
        return prefs.getInt("custom_text_color", Color.WHITE);
    }

    public int getClockColor() {
        return prefs.getInt("clock_color", Color.WHITE);
    }

    public int getDateColor() {
        return prefs.getInt("date_color", Color.WHITE);
    }

    /** Asset font file under fonts/; empty for the default typeface. */
    public String getTextFont() {
        return prefs.getString("text_font", "");
    }

    public String getSlideToUnlockText() {
        return prefs.getString("slide_to_unlock_text", "");
    }

    /** Operator text of the status bar widget; the network operator's name unless set. */
    public String getNetworkText() {
        // The default is worked out again on each call: the operator name, or "" when there is no
        // telephony service or no name.
        String operator = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null && manager.getNetworkOperatorName() != null) operator = manager.getNetworkOperatorName();
        // A stored value wins over the operator name, even an empty one.
        return prefs.getString("network_text", operator);
    }

    public boolean is24HourClock() {
        // Until the key is set, this follows the system's 12/24-hour setting through DateFormat.
        // Once set, the stored choice wins.
        return prefs.getBoolean("clock_24h", DateFormat.is24HourFormat(context));
    }

    public void set24HourClock(boolean on) {
        prefs.putBoolean("clock_24h", on);
    }

    public boolean isShowDateTime() {
        // Date and time are shown by default.
        return prefs.getBoolean("show_date_time", true);
    }

    public void setShowDateTime(boolean show) {
        prefs.putBoolean("show_date_time", show);
    }

    public boolean isShowFullScreen() {
        return prefs.getBoolean("show_full_screen", false);
    }

    public void setShowFullScreen(boolean show) {
        prefs.putBoolean("show_full_screen", show);
    }

    public boolean isUnlockVibrate() {
        // Default true, so unlock vibration stays on until it is turned off.
        return readUnlockVibrate(true);
    }

    public boolean readUnlockVibrate(boolean defValue) {
        // The caller chooses the default that is used while the key has never been written.
        return prefs.getBoolean("unlock_vibrate", defValue);
    }

    public void setUnlockVibrate(boolean vibrate) {
        prefs.putBoolean("unlock_vibrate", vibrate);
    }

    public boolean isPlayAlertOnWrongPattern() {
        // Off by default.
        return prefs.getBoolean("alert_wrong_pattern", false);
    }

    public void setPlayAlertOnWrongPattern(boolean alert) {
        prefs.putBoolean("alert_wrong_pattern", alert);
    }

    public boolean isPinOn() {
        return prefs.getBoolean("pin_on_notification", false);
    }

    public void setPinOn(boolean on) {
        prefs.putBoolean("pin_on_notification", on);
    }

    /** Whether the lock screen window is currently shown. */
    public void setActive(boolean active) {
        // This class only writes the flag; it has no getter for it.
        prefs.putBoolean("lock_screen_active", active);
    }

    // app lock
    public boolean isAppLockEnabled() {
        // The app lock is off until enabled.
        return prefs.getBoolean("app_lock_enabled", false);
    }

    public void setAppLockEnabled(boolean enabled) {
        prefs.putBoolean("app_lock_enabled", enabled);
    }

    public String getAppLockPattern() {
        // Kept under a key separate from lock_pattern, so the app lock and the lock screen can
        // hold different patterns.
        return prefs.getString("app_lock_pattern", "");
    }

    public void setAppLockPattern(String pattern) {
        prefs.putString("app_lock_pattern", pattern);
    }

    public boolean isSaveModeAppLock() {
        return prefs.getBoolean("app_lock_save_mode", false);
    }

    public void setSaveModeAppLock(boolean saveMode) {
        prefs.putBoolean("app_lock_save_mode", saveMode);
    }

    public boolean isAlertSoundAppLock() {
        return prefs.getBoolean("app_lock_alert_sound", false);
    }

    public void setAlertSoundAppLock(boolean alert) {
        prefs.putBoolean("app_lock_alert_sound", alert);
    }

    public boolean isRetryAlertEnabled() {
        // Reads the same key as isAlertSoundAppLock, so the two always agree.
        return isAlertSoundAppLock();
    }

    public boolean isAutoFavAppLock() {
        return prefs.getBoolean("app_lock_auto_favourite", false);
    }

    public void setAutoFavAppLock(boolean auto) {
        prefs.putBoolean("app_lock_auto_favourite", auto);
    }

    public int getRetryAppLockCounter() {
        // Starts at 0 and changes only through setRetryAppLockCounter.
        return prefs.getInt("app_lock_retry_counter", 0);
    }

    public void setRetryAppLockCounter(int count) {
        prefs.putInt("app_lock_retry_counter", count);
    }

    // app
    public String getSelectedLanguage(String defValue) {
        // The caller gives the default, which is used until a language is saved.
        return prefs.getString("selected_language", defValue);
    }

    public void setSelectedLanguage(String language) {
        prefs.putString("selected_language", language);
    }

    /** Count of patterns saved; the home screen offers the node image once after the first. */
    public int getSetPassSuccess() {
        return prefs.getInt("set_pass_success", 0);
    }

    public void setSetPassSuccess(int count) {
        prefs.putInt("set_pass_success", count);
    }

    /** Set when a wallpaper has just been applied, so the home screen shows its ad on return. */
    public boolean isSetWallpaper() {
        return prefs.getBoolean("set_wallpaper", false);
    }

    public void setSetWallpaper(boolean set) {
        prefs.putBoolean("set_wallpaper", set);
    }

    public boolean shouldShowRate() {
        // Kept by AppPreferences rather than in SettingPreference, so Prefs does not see it.
        return AppPreferences.getInstance(context).isShowRateApp();
    }

    public void setShowRate(boolean show) {
        AppPreferences.getInstance(context).setShowRateApp(show);
    }

    public boolean isPrivacyAccepted() {
        // Read-only here; acceptance is stored by AppPreferences.
        return AppPreferences.getInstance(context).isAcceptPrivacy();
    }
}
