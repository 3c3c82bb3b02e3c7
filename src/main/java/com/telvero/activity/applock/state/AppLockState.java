package com.telvero.activity.applock.state;

/**
 * In-process state of the app lock: whether the lock service was started and whether the
 * lock was enabled from the app-lock page.
 */
public class AppLockState {
    private static boolean serviceStarted;
    private static boolean enabled;

    public static void setServiceStarted(boolean started) {
        serviceStarted = started;
    }

    public static boolean isServiceStarted() {
        return serviceStarted;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
