package com.selnedor.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import java.net.URL;

/** Opens apps, their store pages and web links. */
public class AppLauncher {

    /** Starts the installed app of this package, or opens its store page when it is not installed. */
    public static void launch(Context context, String packageName) {
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openStorePage(context, packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Store page of a package (the web page when no store app answers); a full link is opened as is. */
    public static void openStorePage(Context context, String packageName) {
        if (packageName != null && packageName.contains("://")) {
            openUrl(context, packageName);
            return;
        }
        try {
            start(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openPlayStore(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    public static void launchStore(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    public static void openUrl(Context context, String url) {
        try {
            start(context, url);
        } catch (ActivityNotFoundException e) {
            com.selnedor.lib.AppLogger.error(e);
        }
    }

    private static void start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Last segment of the URL's path, used as the local cache file name. */
    public static String getFileName(URL url) {
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
