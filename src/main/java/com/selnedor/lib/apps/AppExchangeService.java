/*
 * Schedules downloads of promotion JSON files into app-private storage, reads them back as
 * filtered app and category lists, and refreshes ad and app settings from a remote app-detail
 * call. start is the entry point: it records the launch in AppPreferences and builds a service
 * whose constructor counts distinct days of use. Depending on open count, time since first launch
 * and that day count, start then posts delayed downloads through downloadAppExchangeFile, which
 * skips a file already marked as fetched today; a listener marks it after the download.
 * loadAppExchangeList and loadAppCategories later read the saved files, falling back to bundled
 * assets, and checkForNewVersion stores server values for other parts of the library to read.
 */
package com.selnedor.lib.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.mikhaellopez.circularimageview.ExitAppDialog;
import com.mikhaellopez.circularimageview.FullScreenAds;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.api.ApiCallback;
import com.selnedor.lib.api.ApiService;
import com.selnedor.lib.api.list.AppListResponse;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.download.FileDownloader;
import com.selnedor.lib.model.AppEvent;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.AppMenuItem;
import com.selnedor.lib.utils.AppLauncher;
import com.selnedor.lib.utils.AssetJsonLoader;
import com.selnedor.lib.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppExchangeService implements FileDownloader.DownloadListener {
    /**
     * Set only by the first start call and kept afterwards; defaultListener reads it, so downloads
     * reporting through defaultListener need start to have run first.
     */
    private static Context appContext = null;
    private EventBus eventBus = EventBus.getDefault();
    public static String appExchangeFile = "BitAppExchange.json";
    public static String mainProductFile = "BitMainProduct.json";
    public static String jobUpgrade = "JOB_UPGRADE";
    public static String jobAppExchange = "JOB_APP_EXCHANGE";
    public static String jobPopupAds = "JOB_POPUP_ADS";
    public static String jobHomepage = "JOB_HOMEPAGE";
    public static String jobLocalize = "JOB_LOCALIZE";
    public static String githubHost = "raw.githubusercontent.com";
    public static String githubPath = "/sampleuser";
    public static String githubBranch = "asdasdasDasdasF45WTGSGDFGDS/master";
    public static String httpsScheme = "https:";
    public static String jsonExtension = ".json";
    public static String adsHost = "adhost.example";
    public static String tkTag = "TK";
    public static String httpScheme = "http:";
    public static String slash = "/";
    public static String wpTag = "WP";
    /**
     * Becomes true the first time a service is constructed and is never reset here.
     */
    public static boolean started = false;

    /**
     * Shared listener for the full-screen, exit-dialog and banner downloads: it stamps the name
     * the downloader reports with today's day of year through setLastUpdateAppExchangeFor, the
     * counterpart of the value downloadAppExchangeFile checks before fetching.
     */
    static FileDownloader.DownloadListener defaultListener = new FileDownloader.DownloadListener() {
        @Override
        public void onDownloaded(final String filename) {
            AppLogger.debug("OnDownloadCompleted for file:" +filename);
            final Calendar calendar = Calendar.getInstance();
            AppPreferences.getInstance(appContext).setLastUpdateAppExchangeFor(calendar.get(Calendar.DAY_OF_YEAR), filename);

            if (filename != null && filename.length() > 0) {
            }
        }
    };
    /**
     * Shared by scheduleVersionCheck and downloadAppExchangeFile; each call overwrites it with the
     * handler passed in.
     */
    Handler handler;
    private Context context = null;

    /**
     * Compares today's yyyyMMdd stamp with the stored one; a missing, empty or different stamp
     * increments the day count and saves today's stamp, so three opens on one day add 1 while
     * opens on three different days add 3.
     */
    public AppExchangeService(Context context) {
        this.context = context;
        started = true;
        // count each calendar day on which the app is used only once
        String currentDateRun = new SimpleDateFormat("yyyyMMdd")
                .format(Calendar.getInstance().getTime());
        AppLogger.debug("currentDateRun:" + currentDateRun);
        if (AppPreferences.getInstance(context).getLastUseYyyymmdd() == null
                || AppPreferences.getInstance(context).getLastUseYyyymmdd().length() == 0
                || !AppPreferences.getInstance(context).getLastUseYyyymmdd().equalsIgnoreCase(currentDateRun)) {
            AppPreferences.getInstance(context).setDateUsed(AppPreferences.getInstance(context).getDateUsed() + 1);
            AppPreferences.getInstance(context).setLastUseYyyymmdd(currentDateRun);
        } else {
            AppLogger.debug("date use loged, discard this message");
        }
    }

    private String tag = AppExchangeService.class.getSimpleName();

    /**
     * Told the result of each version comparison made in checkForNewVersion; when null, the result
     * is only stored in preferences.
     */
    UpdateCallback listener;

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    private String language = Locale.getDefault().getLanguage();
    /**
     * Captured once when the service is built; downloadAppExchangeFile compares its day of year
     * with the stored one, so a service kept past midnight still uses the day it was created.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Joins scheme, host and path into an https address ending in a slash.
     */
    public static String buildBaseUrl() {
        return httpsScheme + slash + slash + githubHost + githubPath + slash;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Every call increments the open counter, and the first-launch time is written only while
     * still 0, so it keeps the very first launch.
     */
    public static void start(Context context, Handler handler) {
        if (appContext == null) {
            appContext = context;
        }

        AppPreferences.getInstance(context).setOpenCounter(AppPreferences.getInstance(context).getOpenCounter() + 1);
        if (AppPreferences.getInstance(context).getDateFirstLaunch() == 0) {
            AppPreferences.getInstance(context).setDateFirstLaunch(System.currentTimeMillis());
        }

        AppExchangeService service = new AppExchangeService(context);
        // Installed packages are loaded before any list is read, since filterInstalledApps checks
        // items against InstalledAppManager.
        InstalledAppManager.loadInstalledApps(context);

        // Cached before the exit-dialog download below, which reads this static value for its file
        // name.
        AppPreferences.cachedPackageName = context.getPackageName();

        AppLogger.init(context);

        // 8.64E07F is the number of milliseconds in one day
        if (AppPreferences.getInstance(context).getOpenCounter() > 5
                && (System.currentTimeMillis() - AppPreferences.getInstance(context).getDateFirstLaunch()) > AdConfig.EXCHANGE_FILE_DAYS * 8.64E07F
                && AppPreferences.getInstance(context).getDateUsed() % 4 == 0
                && AppPreferences.getInstance(context).getDateUsed() > 3) {
            // Every download rule needs more than 5 opens and a minimum time since first launch,
            // the threshold days being multiplied by the milliseconds per day as a float. This one
            // also needs a day count above 3 and divisible by 4, so the exchange file is requested
            // on usage days 4, 8, 12 and so on, 1 second later, with the fallback listener inside
            // downloadAppExchangeFile.
            service.downloadAppExchangeFile(handler,
                    AdConfig.getExchangeDataPath(),
                    1000,
                    null);
        }

        // Full-screen file: day counts above 3 and divisible by 5, so days 5, 10, 15, after 5
        // seconds; it passes defaultListener, so that listener records today's fetch.
        if (AppPreferences.getInstance(context).getOpenCounter() > 5
                && (System.currentTimeMillis() - AppPreferences.getInstance(context).getDateFirstLaunch()) > AdConfig.FULL_SCREEN_FILE_DAYS * 8.64E07F
                && AppPreferences.getInstance(context).getDateUsed() % 5 == 0
                && AppPreferences.getInstance(context).getDateUsed() > 3
                ) {
            // A Handler built without a Looper argument binds to the calling thread's Looper, so
            // start must be called from a thread that has one, such as the main thread.
            service.downloadAppExchangeFile(new Handler(),
                    FullScreenAds.getAdFileName(context.getPackageName()),
                    5000,
                    defaultListener);
        }

        if (AppPreferences.getInstance(context).getOpenCounter() > 5
                && AppPreferences.getInstance(context).getDateUsed() > 3
                && (System.currentTimeMillis() - AppPreferences.getInstance(context).getDateFirstLaunch()) > AdConfig.LONG_USE_DAYS * 8.64E07F
                ) {
        }

        // Exit-dialog category file: day counts above 3 and divisible by 3, such as 6, 9 and 12,
        // once the exit-and-banner threshold has passed, after 1 second.
        if (AppPreferences.getInstance(context).getOpenCounter() > 5
                && AppPreferences.getInstance(context).getDateUsed() > 3
                && AppPreferences.getInstance(context).getDateUsed() % 3 == 0
                && (System.currentTimeMillis() - AppPreferences.getInstance(context).getDateFirstLaunch()) > AdConfig.EXIT_AND_BANNER_FILE_DAYS * 8.64E07F
                ) {

            service.downloadAppExchangeFile(new Handler(),
                    ExitAppDialog.getCategoryFile(AppPreferences.cachedPackageName),
                    1000,
                    defaultListener);
        }

        // Banner file: day counts divisible by 9, such as 9 and 18, after 15 seconds; those days
        // also meet the divisible-by-3 rule above, so both files are queued on them.
        if (AppPreferences.getInstance(context).getOpenCounter() > 5
                && AppPreferences.getInstance(context).getDateUsed() > 3
                && AppPreferences.getInstance(context).getDateUsed() % 9 == 0
                && (System.currentTimeMillis() - AppPreferences.getInstance(context).getDateFirstLaunch()) > AdConfig.EXIT_AND_BANNER_FILE_DAYS * 8.64E07F
            ) {

            service.downloadAppExchangeFile(new Handler(),
                    AppExchangeBanner.getFileKey(context.getPackageName()),
                    15000,
                    defaultListener);
        }
    }

    /**
     * Thresholds on the distinct-day count kept by the constructor: more than 10 days for frequent
     * and power users, which use the same test, more than 5 for regular users and more than 2 for
     * hasOver2Runs.
     */
    public boolean isFrequentUser() {
        return AppPreferences.getInstance(context).getDateUsed() > 10;
    }

    public boolean isRegularUser() {
        return AppPreferences.getInstance(context).getDateUsed() > 5;
    }

    public boolean isPowerUser() {
        return AppPreferences.getInstance(context).getDateUsed() > 10;
    }

    public boolean hasOver2Runs() {
        return AppPreferences.getInstance(context).getDateUsed() > 2;
    }

    // promotion surfaces open up with the number of days the app has been used
    public boolean isInterstitialEnabled() {
        return hasOver2Runs();
    }

    public boolean isExitDialogEnabled() {
        return hasOver2Runs();
    }

    public boolean isLeftMenuEnabled() {
        return isRegularUser();
    }

    public boolean isFullScreenEnabled() {
        return isRegularUser();
    }

    /**
     * Runs the check at once and again after delayTime milliseconds on the given handler, so each
     * call makes two separate remote requests; jsonFileName is only logged.
     */
    public  void scheduleVersionCheck(final Handler handler, String jsonFileName, final int delayTime) {
        AppLogger.debug("BitService", "start checkNewVersion... at+" + jsonFileName);
        checkForNewVersion();
        try {
            this.handler = handler;
            this.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkForNewVersion();
                }
            }, delayTime);
        } catch (Exception e) {
            AppLogger.error(e);
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
    }

    /**
     * Only the upgrade job name leads to work, a fresh version check; the other job names and any
     * other value, including null, do nothing.
     */
    @Override
    public void onDownloaded(String dataType) {
        if (dataType != null && dataType.equalsIgnoreCase(jobUpgrade)) {
            checkForNewVersion();
        }
        else
        if (dataType != null && dataType.equalsIgnoreCase(jobLocalize)
                || (dataType != null && dataType.equalsIgnoreCase(jobHomepage))
                || (dataType != null && dataType.equalsIgnoreCase(jobAppExchange))
                || (dataType != null && dataType.equalsIgnoreCase(jobPopupAds))) {
        }
    }

    /**
     * Nothing happens until delayTime milliseconds after the call; the day check then runs on the
     * handler's thread, and only the download itself moves to a new thread.
     */
    public void downloadAppExchangeFile(final Handler handler,
                                        final String filename,
                                        final int delayTime,
                                        final FileDownloader.DownloadListener listener) {
        AppLogger.debug("BitService", "start downloadAppExchange file at:" + filename);
        this.handler = handler;
        this.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips the fetch when the stored day of year for this filename equals the
                // service's calendar day; since only the day of year is kept, a file last fetched
                // on the same day number a year earlier is also skipped.
                if (AppPreferences.getInstance(context).getLastUpdateAppExchangeFor(filename)
                        != calendar.get(Calendar.DAY_OF_YEAR)) {
                    // The local name comes from AppLauncher.getFileName applied to the URL; if
                    // filename does not parse as a URL, the builder stays empty and that empty
                    // name is used.
                    StringBuilder builder = new StringBuilder();
                    try {
                       builder.append(AppLauncher.getFileName(new URL(filename)));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    Thread downloadThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                AppLogger.debug("downloadAppExchange", "will save file to:" +builder.toString());
                                FileDownloader downloader = new FileDownloader();
                                // A caller-supplied listener replaces the fallback entirely and
                                // must do its own bookkeeping; the fallback flags the local name
                                // in boolean preferences and stamps today's day of year for the
                                // full filename.
                                if(listener != null) {
                                    downloader.setListener(listener);
                                }else{
                                    downloader.setListener(new FileDownloader.DownloadListener() {
                                        @Override
                                        public void onDownloaded(String dataType) {
                                            AppPreferences.getInstance(context).setBooleanPref(builder.toString(), true);
                                            if (AppLogger.debugMode) {
                                            }
                                            AppPreferences.getInstance(context).setLastUpdateAppExchangeFor(calendar.get(Calendar.DAY_OF_YEAR), filename);
                                            AppLogger.debug("serviceDownloader OnDownloadCompletedListener " + filename);
                                        }
                                    });
                                }

                                // Output goes to app-private storage under the local name with
                                // MODE_PRIVATE, which replaces any earlier copy;
                                // loadAppExchangeList derives the same name from the same URL.
                                downloader.download(builder.toString(), filename,
                                        context.openFileOutput(builder.toString(), Context.MODE_PRIVATE));
                            } catch (FileNotFoundException e) {
                                AppLogger.error(e);
                            } catch (FileDownloader.DownloadException exc) {
                                // A download failure resets the general last-update value to 0;
                                // other exceptions are only logged, and in both cases the per-file
                                // day stamp is left unset, so a later call tries again.
                                AppPreferences.getInstance(context).setLastUpdateAppExchange(0);
                            } catch (Exception e) {
                                AppLogger.error(e);
                            }
                        }
                    });
                    downloadThread.setPriority(Thread.MAX_PRIORITY);
                    downloadThread.start();
                }

            }
        }, delayTime);
    }


    /**
     * Returns the active items from a saved exchange file, optionally filtered by category, minus
     * installed apps. The expected JSON is an object whose AppExchange member holds a values
     * object mapping keys to app objects. A parsing error is logged, and the items gathered before
     * it are still filtered and returned.
     */
    public  static List<AppItem> loadAppExchangeList(Context context, final String filename, String category, String defaultAssetFileName) {
        List<AppItem> apps = new LinkedList<>();
        Boolean filterByCategory = category != null && category.length() > 0;
        String cacheKey = filename;

        try {
            // The cache key matches the name downloadAppExchangeFile saved under; a string that is
            // not a URL keeps the raw filename, and an empty key switches to the fallback name
            // below.
            cacheKey = AppLauncher.getFileName(new URL(filename));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String localFileName = (cacheKey != null && cacheKey.length() > 0) ? cacheKey : "default_app_exchange";
        AppLogger.debug("=========== getAppsExchange getfilename -> got fileName:" + cacheKey);
        try {
            //load from local cache file at first
            String line = "";
            // A missing file only logs and leaves line empty, which leads to the asset fallback or
            // to an empty list.
            try {
                final FileInputStream fis = context.openFileInput(localFileName);
                if (null != fis || fis.available() > 0) {
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(fis));
                    String l;
                    while ((l = bufferedReader.readLine()) != null) {
                        line += l;
                    }
                    line = line.trim();
                    bufferedReader.close();
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                AppLogger.debug(e);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //load from assets file if host file can not retrieve
            if (defaultAssetFileName != null && defaultAssetFileName.length() > 0 && line.isEmpty()) {
                // The asset is read only when a default asset name was given and no saved content
                // was found; callers passing null, as the banner does, get no asset fallback.
                line = AssetJsonLoader.loadJson(context, defaultAssetFileName);
                AppLogger.debug("=========== getAppsExchange from asset file:" + cacheKey + "\nGot content line:" + line);
            } else {
                AppLogger.debug("=========== getAppsExchange from host file:" + cacheKey + "\nGot content line:" + line);
            }

            if (line == null || line.isEmpty() || line.length() <= 0) {
                if (AppLogger.debugMode) {}
                AppLogger.debug("Bitservice", "line invalid");
            } else {
                //get app exchange
                JSONObject rootAppExchangeObject = new JSONObject(line).getJSONObject("AppExchange");
                if (rootAppExchangeObject == null || rootAppExchangeObject.getJSONObject("values") == null) {
                    AppLogger.debug(cacheKey, "rootAppExchangeObject null || values null ");
                    return null;
                }
                JSONObject appExchangeList = rootAppExchangeObject.getJSONObject("values");
                JSONArray array = appExchangeList.names();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject o = appExchangeList.getJSONObject(array.get(j).toString());
                    if (o != null) {
                        AppItem a = new AppItem(o);
                        // The category test is a substring match on the item's category field, so
                        // asking for tool also matches toolbox; with or without the filter, only
                        // items whose status equals active, ignoring case, are kept.
                        if (filterByCategory && o.optString("category").contains(category)) {
                            if(a.getStatus() != null && a.getStatus().equalsIgnoreCase("active")){
                                apps.add(a);
                            }
                        }else if (!filterByCategory){
                            if(a.getStatus() != null && a.getStatus().equalsIgnoreCase("active")){
                                apps.add(a);
                            }
                        }
                    }
                }
                if (AppLogger.debugMode) {
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        // Installed apps are removed last, so an exchange file whose apps are all installed yields
        // an empty list rather than null.
        List<AppItem> list = filterInstalledApps(apps, context);
        AppLogger.error("getAppsExchange from fileName:" + cacheKey + " size: " + list.size());
        return list;
    }

    /**
     * Reads the saved category file named by filename, or by the fallback name when it is null or
     * empty, and uses the bundled app_exchange_category.json when the file is missing or empty.
     * The expected shape is an AppCategory object holding a values array; each entry becomes a
     * menu item built from name, nameVi, image, value and index.
     */
    public  static List<AppMenuItem> loadAppCategories(Context context, final String filename) {
        List<AppMenuItem> cates = new LinkedList<>();

        try {
            //local file
            String appExchangeFileName = (filename != null && filename.length() > 0) ? filename : "default_category_app_exchange";
            String line = "";
            try {
                final FileInputStream fis = context.openFileInput(appExchangeFileName);
                if (null != fis || fis.available() > 0) {
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(fis));
                    String l = null;
                    while ((l = bufferedReader.readLine()) != null) {
                        line += l;
                    }
                    line = line.trim();
                    bufferedReader.close();
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                //load local assets if localfile not exists

                if (line == null || line.isEmpty()) {
                    line = AssetJsonLoader.loadJson(context, "app_exchange_category.json");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (line == null || line.isEmpty()) {
                line = AssetJsonLoader.loadJson(context, "app_exchange_category.json");
            }

            if (!line.isEmpty() && line.length() > 0) {
                JSONObject rootAppExchangeObject = new JSONObject(line).getJSONObject("AppCategory");
                if (rootAppExchangeObject == null || rootAppExchangeObject.optJSONArray("values") == null) {
                    return cates;
                }
                JSONArray appExchangeList = rootAppExchangeObject.getJSONArray("values");
                cates.clear();
                for (int i = 0; i < appExchangeList.length(); i++) {
                    JSONObject menuObj = appExchangeList.getJSONObject(i);
                    // Entries whose index is missing, 0 or negative are left out, since optInt
                    // gives 0 for a missing key; the result follows array order, not index order.
                    if(menuObj.optInt("index") > 0){
                        final AppMenuItem item = new AppMenuItem(
                                menuObj.optString("name"),
                                menuObj.optString("nameVi"),
                                menuObj.optString("image"),
                                menuObj.optString("value"),
                                menuObj.optInt("index")
                        );
                        cates.add(item);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return cates;
    }

    /**
     * Keeps the items whose package is not installed, in their original order; dots become
     * underscores before the lookup, so com.pro.app.compass is checked as com_pro_app_compass.
     * Each item needs a non-null package name, and null or empty input gives an empty list.
     */
    public static List<AppItem> filterInstalledApps(List<AppItem> apps, Context context) {
        List<AppItem> newApps = new LinkedList<AppItem>();
        if (apps != null && apps.size() > 0) {
            for (int i = 0; i < apps.size(); i++) {
                    if (!InstalledAppManager.isInstalled(apps.get(i).getPackageName().replace(".", "_"))) {
                        newApps.add(apps.get(i));
                    }
            }
        }
        return newApps;
    }

    /**
     * Requests this package's details and, on success, takes the first returned entry, storing
     * each non-empty field in AppPreferences and, for ad unit ids, also in the static cache
     * fields. The callback reads context and listener from this service, so both are used whenever
     * the response arrives.
     */
    public void checkForNewVersion() {
        AppLogger.debug("dev.user", "checkVersionNew()");
        ApiService.getAppDetail(context.getPackageName(), new ApiCallback<AppListResponse>() {
            @Override
            public void onSuccess(AppListResponse response) {
                AppLogger.debug("", "APIServices.getAppDetail::onResponse");
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        com.selnedor.lib.model.detail.AppItem appDetail = response.getData().get(0);
                        if (appDetail != null) {
                            Log.e("appDetail", appDetail.toString());
                            if (!StringUtils.isEmpty(appDetail.getAppId()))
                                try {
                                    AppPreferences.getInstance(context).setAppId(Integer.parseInt(appDetail.getAppId()));
                                } catch (Exception e) {
                                    AppLogger.error(e);
                                }
                            if (!StringUtils.isEmpty(appDetail.getAdmobBanner())) {

                                AppPreferences.getInstance(context).setAdsBannerId(appDetail.getAdmobBanner().trim());
                                AppPreferences.cachedBannerId = appDetail.getAdmobBanner();
                            }
                            if (!StringUtils.isEmpty(appDetail.getAdmobInter())) {
                                AppPreferences.getInstance(context).setInterId(appDetail.getAdmobInter().trim());
                                AppPreferences.cachedInterId = appDetail.getAdmobInter();
                            }
                            if (!StringUtils.isEmpty(appDetail.getAdmobNative())) {
                                AppPreferences.getInstance(context).setNativeId(appDetail.getAdmobNative().trim());
                                AppPreferences.cachedNativeId = appDetail.getAdmobNative();
                            }
                            // The wallpaper album is saved only when it differs from the stored
                            // one, ignoring case.
                            if (!StringUtils.isEmpty(appDetail.getWallpaperAlbum())) if (!appDetail.getWallpaperAlbum().equalsIgnoreCase(AppPreferences.getInstance(context).getAlbumWallpapers())) {
                                AppPreferences.getInstance(context).setAlbumWallpapers(appDetail.getWallpaperAlbum().trim());
                                Log.d("","New wallpaper album:::" + appDetail.getWallpaperAlbum());
                            }
                            if (!StringUtils.isEmpty(appDetail.getDevelopName()))
                                AppPreferences.getInstance(context).setDeveloperId(appDetail.getDevelopName());

                            if (!StringUtils.isEmpty(appDetail.getRingtoneAlbum())) {
                                AppPreferences.getInstance(context).setRingtones(appDetail.getRingtoneAlbum());
                            }
                            if (!StringUtils.isEmpty(appDetail.getMessageVietnam())) {
                                String messageVn = appDetail.getMessageVietnam();
                                AppPreferences.getInstance(context).setMessageUpdateVn(messageVn);
                            }
                            if (!StringUtils.isEmpty(appDetail.getMessageEnglish())) {
                                String messageEn = appDetail.getMessageEnglish();
                                AppPreferences.getInstance(context).setMessageUpdateEn(messageEn);
                            }

                            if (!StringUtils.isEmpty(appDetail.getAppConfig()))
                                AppPreferences.getInstance(context).setAppConfig(appDetail.getAppConfig());
                            // An album version higher than the stored one is saved, raises the
                            // new-wallpaper flag and posts an update event on the default
                            // EventBus; an equal or lower value, or text that is not a number,
                            // changes nothing.
                            if (!StringUtils.isEmpty(appDetail.getAlbumVersion())) {
                                try {
                                    int ver = Integer.parseInt(appDetail.getAlbumVersion());
                                    if(ver > AppPreferences.getInstance(context).getAlbumVersion()){
                                        AppPreferences.getInstance(context).setAlbumVersion(ver);
                                        AppPreferences.getInstance(context).setNewWallpaperAvailable(true);
                                        AppEvent event = new AppEvent();
                                        event.setEventName("EVENT_UPDATE_WALLPAPER_ALBUM");
                                        eventBus.post(event);
                                    }
                                } catch (Exception e) {
                                    AppLogger.error(e);
                                }
                            }
                            // The parsed ringtone version is stored whenever it parses as an
                            // integer, whatever its size.
                            if (!StringUtils.isEmpty(appDetail.getRingtoneVersion())) {
                                try {
                                    int ver = Integer.parseInt(appDetail.getRingtoneVersion());
                                    if(ver > AppPreferences.getInstance(context).getAlbumVersion()) {
                                        AppPreferences.getInstance(context).setRingtoneVersion(ver);
                                    }
                                    AppPreferences.getInstance(context).setRingtoneVersion(ver);
                                } catch (Exception e) {
                                    AppLogger.error(e);
                                }
                            }

                            // Starts from the last stored version and is replaced by the installed
                            // version code; the stored value remains only if the package lookup
                            // fails.
                            int currentVersion = AppPreferences.getInstance(context).getLastNewVersion();
                            try {
                                currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                AppLogger.error(e);
                            }

                            AppLogger.debug("current app version code " + currentVersion);
                            String tempVersion = appDetail.getAppVersion();

                            // The server version must parse as an integer: server 12 against
                            // installed 11 marks an update as needed and reports true, while 11
                            // against 11 reports false. Text that does not parse is logged, and
                            // neither the flag nor the listener is touched.
                            try {
                                if (Integer.valueOf(tempVersion) > currentVersion) {
                                    AppPreferences.getInstance(context).setNeedUpdateApp(true);
                                    if (listener != null) {
                                        listener.onUpdateChecked(true);
                                    }
                                } else {
                                    AppPreferences.getInstance(context).setNeedUpdateApp(false);
                                    AppLogger.error(tag, "checkVersion:This app version iss latest");
                                    if (listener != null) {
                                        listener.onUpdateChecked(false);
                                    }
                                }
                            } catch (Exception e) {
                                AppLogger.error(e);
                                AppLogger.error(tag, "checkVersion:load app config from host does not exit current app");
                            }

                            if (!StringUtils.isEmpty(appDetail.getReplacePackage()) && appDetail.getReplacePackage().length() > 2) {
                                AppPreferences.getInstance(context).setReplacePackage(appDetail.getReplacePackage().trim());
                            }
                            // These exchange ids and the app status are written on every
                            // successful response, without the emptiness checks used above.
                            AppPreferences.getInstance(context).setExchangeAppIconId(appDetail.getExchangeAppIconId());
                            AppPreferences.getInstance(context).setExchangeBannerId(appDetail.getExchangeBannerId());
                            AppPreferences.getInstance(context).setExchangeExitId(appDetail.getExchangeExitId());
                            AppPreferences.getInstance(context).setExchangeLeftMenuId(appDetail.getExchangeLeftMenuId());
                            AppPreferences.getInstance(context).setExchangeToolId(appDetail.getExchangeToolId());
                            AppPreferences.getInstance(context).setAppStatus(appDetail.getAppStatus());
                        }
                    }
                }
            }

            // A failed request is only logged; stored settings keep their earlier values and the
            // listener is not called.
            @Override
            public void onError(String errorMsg, String[] error) {
                AppLogger.error(tag, "Load app config from host does not exit current app");
            }

        });
    }

    /**
     * Receives true when the server version is higher than the installed one, false otherwise.
     */
    public interface UpdateCallback {
        void onUpdateChecked(boolean isNeedUpdate);
    }

}
