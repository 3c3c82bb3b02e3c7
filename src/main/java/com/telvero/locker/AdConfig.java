/*
 * Static helpers behind the app's screens: device checks, resource and dialog helpers,
 * string-array search, and ad display. The ad part shares one static interstitial loader. setup,
 * or its alias init, builds the loader for an activity and starts a load, and showInterstitial
 * later shows whatever that last loader holds. Every ad call first asks isAdsEnabled, which needs
 * more than two days of use recorded by AppPreferences and, when asked, any connected network.
 * Several methods are plain aliases of another, so either name gives the same result.
 */
package com.telvero.locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.apps.ads.AdsLoader;
import com.selnedor.lib.utils.AppLauncher;
import com.selnedor.lib.utils.NetworkUtil;

/** Static helpers of the app's screens: device checks, dialogs, arrays, drawables and the ad calls. */
public class AdConfig {
    /**
     * Set by setup and replaced on each call, so it belongs to the activity passed last. It stays
     * null until setup has run, and showInterstitial does nothing while it is null.
     */
    private static AdsLoader interstitialLoader;

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms, only when a vibrator service exists and the device reports having
        // one.
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(200);
    }

    /** Free bytes of the internal data partition, -1 when unknown. */
    public static long getAvailableInternalStorage() {
        try {
            // Free bytes are available blocks times block size; 1000 blocks of 4096 bytes give
            // 4096000.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            AppLogger.logError(e);
            return -1;
        }
    }

    public static int getColor(Context context, int colorId) {
        // ContextCompat picks the call that fits the device's API level, so callers need no
        // version check of their own.
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable loadDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static void setBackgroundBitmap(Context context, View view, Bitmap bitmap) {
        // Wraps the bitmap with the context's resources so its density scaling matches the screen.
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static void setBackgroundResource(Context context, View view, int drawableId) {
        view.setBackground(loadDrawable(context, drawableId));
    }

    /** A dialog with the message and two buttons; each button runs its action. */
    public static void showConfirmDialog(final Context context, String title, String message, String cancelText, String okText,
                                         final Initializable onCancel, final Initializable onOk) {
        // The dialog is not cancelable, so back or an outside touch cannot close it. Only the two
        // buttons dismiss it, and either action may be null.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onCancel != null) onCancel.initialize(context);
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onOk != null) onOk.initialize(context);
                    }
                }).show();
    }

    /** A connected network; with anyNetwork false only Wi-Fi counts. */
    public static boolean isNetworkAvailable(Context context, boolean anyNetwork) {
        // With anyNetwork true the check hands on to NetworkUtil and no longer requires Wi-Fi.
        if (anyNetwork) return NetworkUtil.isConnected(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAirplaneMode(Context context) {
        // Reads the global airplane-mode flag; a missing value counts as 0, which means off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Usage access, which the app lock needs to see the app in the foreground (always there before Lollipop). */
    public static boolean hasAppLockPermission(Context context) {
        // Before Lollipop there is no usage-access op to check, so the answer is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Any mode other than MODE_ALLOWED counts as not granted, MODE_DEFAULT included.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the usage access settings. */
    public static void openPermissionSettings(Context context) {
        try {
            // NEW_TASK lets a non-activity context start the screen. If no activity handles the
            // intent, the exception is logged and ignored.
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static void requestAppLockPermission(Context context) {
        // The call itself grants nothing; hasAppLockPermission tells afterwards whether the user
        // allowed access.
        openPermissionSettings(context);
    }

    public static boolean contains(String[] array, String value) {
        // True exactly when indexOf finds the value, so the same null rules hold.
        return indexOf(array, value) >= 0;
    }

    public static int indexOf(String[] array, String value) {
        // A null array gives -1, and so does a null value, since equals(null) never matches. Null
        // entries are skipped, so {"a", null, "b"} searched for "b" returns 2.
        for (int i = 0; array != null && i < array.length; i++) {
            if (array[i] != null && array[i].equals(value)) return i;
        }
        return -1;
    }

    public static String[] append(String[] array, String value) {
        // Builds a new array one longer and leaves the original untouched: {"a"} with "b" gives
        // {"a", "b"}. Unlike indexOf, a null array is not handled here and throws.
        String[] result = new String[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = value;
        return result;
    }

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 only asks whether the package exists; NameNotFoundException is the answer
            // for not installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openAppInStore(Context context, String packageName) {
        AppLauncher.openStorePage(context, packageName);
    }

    // ads

    /** Ads are on once the app has been used on more than two days (AppExchangeService.hasOver2Runs), and (when asked) a network is there. */
    public static boolean isAdsEnabled(Context context, boolean needNetwork) {
        // getDateUsed must exceed 2, so a value of 2 keeps ads off and 3 turns them on. With
        // needNetwork true, any connected network will do, not only Wi-Fi.
        return AppPreferences.getInstance(context).getDateUsed() > 2 && (!needNetwork || isNetworkAvailable(context, true));
    }

    public static boolean isAdEnabled(Context context, boolean needNetwork) {
        // Alias of isAdsEnabled; both names give the same answer.
        return isAdsEnabled(context, needNetwork);
    }

    public static boolean shouldShowAds(Context context, boolean needNetwork) {
        return isAdsEnabled(context, needNetwork);
    }

    /** Prepares the interstitial that later showInterstitial calls show in this activity. */
    public static void setup(Activity activity) {
        // A new loader replaces the previous one on each call and is tied to this activity.
        interstitialLoader = new AdsLoader(activity);
        interstitialLoader.attach(activity);
        // Loading starts only when ads are on and a network is there. Otherwise the loader stays
        // attached but empty, and showInterstitial has nothing to show.
        if (isAdsEnabled(activity, true)) interstitialLoader.load();
    }

    public static void init(Activity activity) {
        setup(activity);
    }

    /** Loads a banner into the ad container inside parent, or hides the container when ads are off. */
    public static void showBanner(Context context, View parent) {
        // Each call uses a fresh loader that is not kept, so every banner loads on its own.
        AdsLoader loader = new AdsLoader(context);
        loader.setRootView(parent);
        // The container with id adsRelativeLayout is looked up inside parent.
        loader.setAdContainerId(R.id.adsRelativeLayout);
        if (isAdsEnabled(context, true)) loader.load();
        else loader.setVisibility(View.GONE);
    }

    /** Shows the prepared interstitial when ads are on and it has loaded. */
    public static void showInterstitial(Context context) {
        // Ads are checked again at show time, so an interstitial loaded earlier is not shown if
        // the network has gone since.
        if (interstitialLoader != null && isAdsEnabled(context, true)) interstitialLoader.showInterstitial();
    }

    /** The screen's overflow menu: rate this app. */
    public static void showMenu(final Activity activity, View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        // Only one item is added, so the click listener does not check which item was picked.
        menu.getMenu().add(R.string.header_rate_app);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the store page of this app's own package.
                AppLauncher.openStorePage(activity, activity.getPackageName());
                return true;
            }
        });
        menu.show();
    }
}
