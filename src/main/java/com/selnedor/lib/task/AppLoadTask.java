/*
 * Lists the installed apps off the main thread. Progress is a Pair (done, total); success hands
 * over a List<AppInfo>.
 */
package com.selnedor.lib.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Pair;

import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.TaskMessage;

import java.util.ArrayList;
import java.util.List;

public class AppLoadTask extends AsyncTask<TaskMessage, Pair<Integer, Integer>, List<AppInfo>> {

    private final Context context;
    private final AppLoadCallback callback;
    private int what;
    private Throwable error;

    public AppLoadTask(Context context, AppLoadCallback callback) {
        // Falls back to the given context when getApplicationContext returns null; the stored
        // context is used later on a worker thread to reach the PackageManager.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public void start(TaskMessage[] messages) {
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting on the
        // default serial executor; only messages[0] is read.
        executeOnExecutor(THREAD_POOL_EXECUTOR, messages);
    }

    @Override
    protected List<AppInfo> doInBackground(TaskMessage... messages) {
        TaskMessage message = messages != null && messages.length > 0 ? messages[0] : null;
        // The key is kept in a field so the main-thread callbacks report under it; with no message
        // it is 0 and system apps are left out.
        what = message != null ? message.what : 0;
        boolean includeSystem = message != null && message.includeSystemApps;
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            List<AppInfo> result = new ArrayList<>();
            // If the task is cancelled the loop stops early, and AsyncTask then skips
            // onPostExecute, so the callback hears neither success nor failure.
            for (int i = 0; i < apps.size() && !isCancelled(); i++) {
                ApplicationInfo app = apps.get(i);
                // An app is listed when system apps are wanted or when its FLAG_SYSTEM bit is
                // clear.
                if (includeSystem || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    result.add(new AppInfo(String.valueOf(pm.getApplicationLabel(app)), app.packageName));
                }
                // Progress counts every app scanned, listed or not: the third of 120 apps reports
                // (3, 120).
                publishProgress(new Pair<>(i + 1, apps.size()));
            }
            return result;
        } catch (Exception e) {
            // A null result is the failure signal that onPostExecute turns into onTaskFailure with
            // this error.
            error = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Pair<Integer, Integer>... values) {
        if (callback != null) callback.onTaskProgress(what, values[0]);
    }

    @Override
    protected void onPostExecute(List<AppInfo> apps) {
        if (callback == null) return;
        if (apps != null) {
            callback.onTaskSuccess(what, apps);
        } else {
            callback.onTaskFailure(what, error);
        }
    }
}
