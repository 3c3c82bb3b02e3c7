/*
 * Watches whether one package stays in the foreground and reports once it does not. The
 * constructor schedules the first check at once. checkTask then reschedules itself on handler
 * until the first mismatch, and after that it never reposts. Each watcher therefore sends its
 * message at most once.
 */
package com.telvero.activity.foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.selnedor.lib.AppLogger;

import java.util.List;

/**
 * Polls the foreground package every 200 ms and sends message 1 to resultHandler
 * once it is no longer targetPackage.
 */
public class ForegroundAppWatcher {
    Context context;

    ActivityManager activityManager;

    /**
     * Created on the constructing thread, so that thread needs a Looper, and every check runs
     * there.
     */
    Handler handler = new Handler();

    String targetPackage;

    Handler resultHandler;

    Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!currentPackage().equals(targetPackage)) {
                resultHandler.sendEmptyMessage(1);
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    public ForegroundAppWatcher(Context context, String targetPackage, Handler resultHandler) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.targetPackage = targetPackage;
        this.resultHandler = resultHandler;
        start();
    }

    private void start() {
        handler.postDelayed(checkTask, 200);
    }

    /**
     * Below Lollipop this reads the top activity of the most recent task. From Lollipop on it
     * returns the package of the first foreground process that owns exactly one package.
     */
    private String currentPackage() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
                ActivityManager.RunningTaskInfo runningTaskInfo = taskInfos.get(0);
                return runningTaskInfo.topActivity.getPackageName();
            } else {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcessInfo :
                        appProcesses) {
                    if (appProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && appProcessInfo.pkgList.length == 1)
                        return appProcessInfo.pkgList[0];
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        // Reached on an exception or when no process matches. The empty result differs from any
        // non-empty targetPackage, so checkTask then reports.
        return "";
    }
}
