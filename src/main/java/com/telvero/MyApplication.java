/*
 * Runs once per process as the Application. It installs MultiDex, publishes itself as a static
 * instance, obtains the database helpers and loads ad config. It then prepares fonts and
 * preferences, performs one-time app lock setup, settles the UI language and configures image
 * loading. It also owns a lazily opened back camera and preference-backed accessors for the app
 * lock: lock state, unlock state and allowed leave time. Static preferences is assigned partway
 * through initialize, so every accessor returns its fallback value until then.
 */
package com.telvero;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.androidquery.callback.BitmapAjaxCallback;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.utils.ViewUtils;
import com.telvero.activity.AdConfigLoader;
import com.telvero.activity.applock.service.AppLockManager;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.locker.LockerSettings;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    static MyApplication instance;
    Camera camera;
    public static boolean isAppInstanced = false;
    public static SharedPreferences preferences;
    public boolean appLockEnabled = true;
    public boolean unlockedFlag = false;
    public static AdConfigLoader adConfigLoader;
    private AppLockManager appLockManager;

    private static List<Object> trackedObjects = new ArrayList<>();
    private String pendingPackage = "";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initialize() so getInstance() and the later uses of instance during setup see
        // this object.
        instance = this;
        initialize();
    }

    private void initialize() {
        checkFlag();
        initDatabases();

        MyApplication.adConfigLoader = new AdConfigLoader();
        MyApplication.adConfigLoader.loadAdConfig(instance);
        registerModules();
        ViewUtils.initFonts(getApplicationContext(), "fonts/Roboto-Light.ttf",
                "fonts/Roboto-Regular.ttf");

        // Must run before startAppLocker(), which writes through preferences and the preference
        // setters. Those setters return false and store nothing while preferences is null.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("appIsInstance", false)) {
            isAppInstanced = true;
        }

        startAppLocker();

        try {
            BitmapAjaxCallback.setMaxPixelLimit(2 * 1000 * 1000);
            // Any exception in this language block is logged, and startup continues with the steps
            // after the try block.
            if (LockerSettings.getInstance(getApplicationContext()).getSelectedLanguage(null) == null) {
                // No language chosen yet: store the device language if supported, otherwise English
                String language = Locale.getDefault().getLanguage();
                if (TextUtils.isEmpty(language)) {
                    LockerSettings.getInstance(getApplicationContext()).setSelectedLanguage("en");
                } else {
                    // The device language code is compared for exact equality with each array
                    // entry. For example, with a device language of fr, fr is stored only if the
                    // array lists fr; otherwise en is stored.
                    String[] languages = getResources().getStringArray(R.array.language_code);
                    String selected = "en";
                    for (int i = 0; i < languages.length; i++) {
                        if (languages[i].equals(language)) {
                            selected = languages[i];
                            break;
                        }
                    }
                    LockerSettings.getInstance(getApplicationContext()).setSelectedLanguage(selected);
                }
            } else {
                // Reached only when a language is already stored, which updateLocale() relies on
                // because it builds a Locale from that value.
                updateLocale();
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }

        // getFilesDir() has no trailing separator, so the concatenation yields files/pattern/
        // under the app directory. mkdir creates only this last directory level.
        File file = new File(getFilesDir() + "/pattern/");
        if (!file.exists())
            file.mkdir();
        File fileDir = new File(instance.getFilesDir() + "/pattern/picture_add_center.png");
        // The bundled picture is copied out only when the file is absent. On later launches the
        // existing file is kept as it is.
        if (!fileDir.exists()) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.picture_add_center);
            File picture = new File(file.getAbsolutePath(), "picture_add_center.png");
            try {
                FileOutputStream fos = new FileOutputStream(picture);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Enable ONESIGNAL
        OneSignal.startInit(this).init();
        initImageLoader(this);
        LockerSettings.getInstance(instance).setActive(false);
    }


    /**
     * Obtains both helpers with the application context before any other startup step uses them.
     */
    void initDatabases() {
        WallpaperItemHelper.getInstance(getApplicationContext());
        AppLockItemHelper.getInstance(getApplicationContext());
    }

    void checkFlag() {
        if (!AppLogger.debugMode) {
        }
    }


    /**
     * Overrides the process default Locale and the base resources' configuration with the stored
     * language. A null stored language makes the Locale constructor throw, so callers must make
     * sure one is set.
     */
    public void updateLocale() {
        String language = LockerSettings.getInstance(getApplicationContext()).getSelectedLanguage(null);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearMemoryCache();
    }

    /**
     * Errors here are logged instead of propagating. This method is called from onLowMemory and
     * from onTrimMemory at every trim level.
     */
    public void clearMemoryCache() {
        try {
            AppLogger.logInfo("clearMemoryCache...");
            BitmapAjaxCallback.clearCache();
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().clearMemoryCache();
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the first back-facing camera once and caches it; later calls return the cached
     * instance. If there is no back camera or opening fails, camera stays null and null is
     * returned.
     */
    public Camera openCamera() {
        if (camera == null) {
            try {
                int numberOfCameras = Camera.getNumberOfCameras();

                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera = Camera.open(i);
                        break;
                    }
                }

            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }
        return camera;
    }

    public void releaseCamera() {
        // Requires a camera opened by openCamera(); calling this while camera is null throws
        // NullPointerException. Clearing the field lets the next openCamera() open a fresh
        // instance.
        camera.release();
        camera = null;
    }

    private void registerModules() {
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        clearMemoryCache();
    }

    /**
     * Frees the image caches before the loader is configured again, so its new caches fit.
     */
    public static void prepareImageLoader() {
        if (instance != null) instance.clearMemoryCache();
    }

    /**
     * Any exception while building or applying the configuration is logged, and startup continues
     * without it.
     */
    public static void initImageLoader(Context context) {
        try {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
            config.memoryCacheExtraOptions(480, 800);
            config.diskCacheExtraOptions(480, 800, null);
            config.threadPoolSize(3);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.diskCacheSize(100 * 1024 * 1024); // 100 Mb
            config.diskCacheFileCount(500);
            config.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
            config.memoryCacheSize(2 * 1024 * 1024);
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(config.build());
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void startAppLocker() {
        try {
            // Runs only while appIsInstance has not been stored as true. The flag is set only
            // after addApps succeeds, so a failure before that point retries on the next launch.
            if (!isAppInstanced) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
                // Launcher activities are sorted by their display label before being handed to the
                // app lock.
                Collections.sort(appList, new ResolveInfo.DisplayNameComparator(packageManager));

                // This local variable shadows the appLockManager field, so getAppLockManager()
                // later builds its own separate instance.
                AppLockManager appLockManager = new AppLockManager(getApplicationContext());
                appLockManager.init();
                appLockManager.addApps(appList);
                isAppInstanced = true;
                // commit() writes synchronously, so the flag is saved before the lock defaults
                // below are stored.
                preferences.edit().putBoolean("appIsInstance", isAppInstanced).commit();
                setAppLockState(true);
                setUnlockState(false);
                // The default of 30s maps to 30,000 ms in getAllowedLeaveMillis().
                setAllowedLeaveTime("30s");
            }
        } catch (Exception e) {
            Toast.makeText(instance, "Something wrong when initial App Locker", Toast.LENGTH_SHORT).show();
            AppLogger.logError(e);
        }
    }


    public static MyApplication getInstance() {
        return instance;
    }

    public boolean isAllowedLeave() {
        if (preferences != null) {
            // This flag has its own key. The default is false both when the key is absent and
            // before preferences is set.
            return preferences.getBoolean("allowedLeaveAment_1", false);
        }
        return false;
    }

    public String getAllowedLeaveTime() {
        if (preferences != null) {
            // The stored text is normalised by substring, and 10 must be tested before 1 because
            // 10 contains 1. Stored 10s gives 10s, 1m gives 1m and 2m gives 2m. A value matching
            // none gives an empty string.
            String value = preferences.getString("allowdLeaveTime", "");
            if (value.contains("10")) {
                return "10s";
            } else if (value.contains("30")) {
                return "30s";
            } else if (value.contains("1")) {
                return "1m";
            } else if (value.contains("2")) {
                return "2m";
            } else if (value.contains("5")) {
                return "5m";
            }
        }
        return "";
    }

    public boolean setAllowedLeaveTime(String leaveTime) {
        if (preferences != null) {
            // Stores the text as given; reads normalise it through getAllowedLeaveTime().
            return preferences.edit().putString("allowdLeaveTime", leaveTime).commit();
        }
        return false;
    }

    public boolean setAppLockState(boolean enable) {
        if (preferences != null) {
            // The in-memory appLockEnabled field changes only when preferences exists, which keeps
            // it in step with the stored value.
            appLockEnabled = enable;
            return preferences.edit().putBoolean("appLockState", enable).commit();
        }
        return false;
    }

    public boolean isUnlockState() {
        if (preferences != null) {
            return preferences.getBoolean("unlockState", false);
        }
        return false;
    }

    public boolean setUnlockState(boolean unlock) {
        if (preferences != null) {
            return preferences.edit().putBoolean("unlockState", unlock).commit();
        }
        return false;
    }

    /**
     * Converts the normalised time to milliseconds using the same test order. 10s is 10,000, 30s
     * is 30,000, 1m is 60,000, 2m is 120,000 and 5m is 300,000. An empty value is 0.
     */
    public long getAllowedLeaveMillis() {
        String time = getAllowedLeaveTime();
        long assignTime = 0;
        if (time.contains("10")) {
            assignTime = 10 * 1000;
        } else if (time.contains("30")) {
            assignTime = 30 * 1000;
        } else if (time.contains("1")) {
            assignTime = 1 * 60 * 1000;
        } else if (time.contains("2")) {
            assignTime = 2 * 60 * 1000;
        } else if (time.contains("5")) {
            assignTime = 5 * 60 * 1000;
        } else {
            assignTime = 0;
        }
        return assignTime;
    }

    public boolean isAppLockState() {
        if (preferences != null) {
            // Unlike the other flags, this defaults to true. The lock counts as enabled until it
            // is turned off, even before preferences is set.
            return preferences.getBoolean("appLockState", true);
        }
        return true;
    }

    public AppLockManager getAppLockManager() {
        // Created lazily on first request with this application as context and initialised once;
        // later calls reuse the same instance.
        if (appLockManager == null) {
            appLockManager = new AppLockManager(this);
            appLockManager.init();
        }
        return appLockManager;
    }

    public void setPendingPackage(String packageName) {
        pendingPackage = packageName;
    }
}
