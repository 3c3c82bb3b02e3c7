/*
 * Keeps the list of lockable apps and their lock flags in AppLockItemHelper and reads them back.
 * init must run after the constructor and before any other method, because helper stays null until
 * then. addApps turns launcher entries into stored records, and getLockedPackages gives the set
 * the lock service checks.
 */
package com.telvero.activity.applock.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.db.applock.AppLockItemHelper.AppLockItem;

import java.util.List;
import java.util.Set;

/**
 * The app-lock data: the lockable apps and their lock state, kept by AppLockItemHelper.
 */
public class AppLockManager {
    private Context context;
    private AppLockItemHelper helper;

    public AppLockManager(Context context) {
        this.context = context;
    }

    /**
     * Gets the shared helper instance from the stored context; getApps, setLocked,
     * getLockedPackages and addApps all rely on it.
     */
    public void init() {
        helper = AppLockItemHelper.getInstance(context);
    }

    /** Stores each launcher app once, unlocked; this app itself is never offered for locking. */
    public void addApps(List<ResolveInfo> apps) {
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : apps) {
            String packageName = info.activityInfo.packageName;
            // The running app's own package is skipped, so its screens can never be locked.
            if (packageName.equals(context.getPackageName())) continue;
            // loadLabel may give null; the package name is then stored as the label.
            CharSequence label = info.loadLabel(pm);
            helper.addApp(packageName, label == null ? packageName : label.toString());
        }
    }

    public List<AppLockItem> getApps() {
        return helper.getApps();
    }

    public void setLocked(String packageName, boolean locked) {
        helper.setLocked(packageName, locked);
    }

    public Set<String> getLockedPackages() {
        return helper.getLockedPackages();
    }
}
