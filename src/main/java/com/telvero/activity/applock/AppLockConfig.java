package com.telvero.activity.applock;

/**
 * App-lock settings shared across the app. packageName is this app's package, set by
 * AdConfigLoader; the lock service's action intent is limited to it.
 */
public class AppLockConfig {
    public static String packageName;
}
