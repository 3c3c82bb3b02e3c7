package com.telvero.activity.applock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.selnedor.lib.AppLogger;
import com.telvero.MyApplication;
import com.telvero.activity.applock.TKUnlockAppLockPatternActivity;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.locker.LockerSettings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every checkInterval ms finds the app in the foreground. When another app comes to the front
 * and it is locked, the unlock screen is started for it, unless that same app was unlocked
 * (unlocked, "finish") within MyApplication.getAllowedLeaveMillis() of the last unlock time.
 */
public class AppLockService extends Service {
    public static int checkInterval = 100;
    /** Set by the unlock screen when the right pattern was drawn. */
    public static boolean unlocked = false;

    Handler handler;
    Set<String> lockedPackages = new HashSet<>();
    /** Last app seen in the foreground. */
    String lastPackage;
    /** Last foreground package reported by the usage events. */
    String foregroundPackage;
    /** The app the unlock screen was last started for, and the app last unlocked. */
    String lockPackage;
    String unlockedPackage;
    long lastTime;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("LOCK_SERVICE_LASTTIME".equals(action)) {
                lastTime = intent.getLongExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
            } else if ("LOCK_SERVICE_STOP".equals(action)) {
                stopSelf();
            } else if ("LOCK_SERVICE_RESTART_LOCK_DB".equals(action)) {
                loadLockedPackages();
            } else if ("finish".equals(action)) {
                if (unlocked) unlockedPackage = lockPackage;
            }
        }
    };

    Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                checkForeground();
            } catch (Exception e) {
                AppLogger.logError(e);
            }
            handler.postDelayed(this, checkInterval);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // The stored save mode, as the settings screen sets it when it is switched.
        checkInterval = LockerSettings.getInstance(this).isSaveModeAppLock() ? 500 : 100;
        lastTime = System.currentTimeMillis();
        loadLockedPackages();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCK_SERVICE_LASTTIME");
        filter.addAction("LOCK_SERVICE_STOP");
        filter.addAction("LOCK_SERVICE_RESTART_LOCK_DB");
        filter.addAction("finish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        AppLockState.setServiceStarted(true);
        handler.post(checkTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        unregisterReceiver(receiver);
        AppLockState.setServiceStarted(false);
        super.onDestroy();
    }

    void loadLockedPackages() {
        lockedPackages = MyApplication.getInstance().getAppLockManager().getLockedPackages();
    }

    void checkForeground() {
        String pkg = currentPackage();
        // Only a change of foreground app is acted on. This app (its unlock screen too) is never
        // in the locked list, so leaving a locked app for the unlock screen counts as a change.
        if (pkg == null || pkg.equals(lastPackage)) return;
        lastPackage = pkg;
        if (!lockedPackages.contains(pkg)) return;
        LockerSettings settings = LockerSettings.getInstance(this);
        String pattern = settings.getAppLockPattern();
        if (!settings.isAppLockEnabled() || pattern == null || pattern.isEmpty()) return;
        if (unlocked && pkg.equals(unlockedPackage)
                && System.currentTimeMillis() - lastTime <= MyApplication.getInstance().getAllowedLeaveMillis()) return;
        unlocked = false;
        lockPackage = pkg;
        Intent intent = new Intent(this, TKUnlockAppLockPatternActivity.class);
        intent.putExtra("lock_package_name", pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** The package of the app in the foreground, or null when it is not known. */
    String currentPackage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
            return tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
        }
        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 10 * 1000, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundPackage = event.getPackageName();
            }
        }
        return foregroundPackage;
    }
}
