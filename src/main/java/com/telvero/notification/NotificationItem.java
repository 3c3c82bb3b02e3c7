/*
 * Plain holder for one notification's key, source package, icon, title, text, time and
 * PendingIntent, all public and mutable.
 */
package com.telvero.notification;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

public class NotificationItem {
    public String key;
    public String packageName;
    public Drawable icon;
    public CharSequence title;
    public CharSequence text;
    public long time;
    public PendingIntent pendingIntent;
}
