/*
 * Collects notifications that arrive as local broadcasts, turns each into a NotificationItem and
 * keeps them newest first in a list that the inner BaseAdapter shows as rows built in code. The
 * constructor registers the receiver with LocalBroadcastManager, so only broadcasts sent through
 * that manager in this process reach it, until release unregisters it. A catch broadcast replaces
 * any item with the same key and puts the new one at the front. A remove broadcast only drops the
 * matching items. The receiver, remove and the adapter share one list, and each change to it is
 * followed by notifyDataSetChanged.
 */
package com.telvero.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.lib.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the notifications that NLService / MyAccessibilityService broadcast and shows them through its adapter.
 */
public class NotificationHelper {
    /**
     * These two actions are the only ones the constructor's filter accepts; a catch adds or
     * refreshes an item, a remove deletes it.
     */
    public static final String ACTION_CATCH = "com.accessibility.CATCH_NOTIFICATION";
    public static final String ACTION_REMOVE = "com.accessibility.REMOVE_NOTIFICATION";

    Context context;
    /**
     * Index 0 holds the latest caught item; the adapter reads this list directly, so every change
     * must be followed by notifyDataSetChanged.
     */
    final List<NotificationItem> items = new ArrayList<NotificationItem>();
    NotificationAdapter adapter;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            try {
                NotificationItem item = toItem(intent);
                if (item == null) return;
                // Walks from the end so that removing at i does not shift the indexes still to be
                // visited; every item with the same key goes, so a repost replaces its row instead
                // of duplicating it.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(items.get(i).key, item.key)) items.remove(i);
                }
                // For a remove broadcast the built item only supplies the key; if toItem gave
                // null, nothing is removed either.
                if (ACTION_CATCH.equals(intent.getAction())) items.add(0, item);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    public NotificationHelper(Context context) {
        this.context = context;
        adapter = new NotificationAdapter();
        IntentFilter filter = new IntentFilter(ACTION_CATCH);
        filter.addAction(ACTION_REMOVE);
        // Broadcasts sent with Context.sendBroadcast do not arrive here, only those sent through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * The NOTIFICATION extra may be a StatusBarNotification or a bare Notification; any other
     * type, a null notification or a missing package gives null.
     */
    NotificationItem toItem(Intent intent) {
        Parcelable extra = intent.getParcelableExtra("NOTIFICATION");
        NotificationItem item = new NotificationItem();
        Notification notification;
        if (extra instanceof StatusBarNotification) {
            StatusBarNotification sbn = (StatusBarNotification) extra;
            notification = sbn.getNotification();
            item.packageName = sbn.getPackageName();
            item.time = sbn.getPostTime();
            // A key such as pkg:12:null (when there is no tag) makes the same id and tag from one
            // package map to one row.
            item.key = item.packageName + ":" + sbn.getId() + ":" + sbn.getTag();
        } else if (extra instanceof Notification) {
            notification = (Notification) extra;
            item.packageName = intent.getStringExtra("EXTRA_PACKAGE");
            // EXTRA_TIME is an event time on the uptime clock
            long uptime = intent.getLongExtra("EXTRA_TIME", SystemClock.uptimeMillis());
            // Moves the uptime event onto the wall clock by the current offset between the clocks:
            // with wall time 1,000,000 ms and uptime 5,000, an event at uptime 4,000 gets 999,000;
            // without EXTRA_TIME it comes out as about now.
            item.time = System.currentTimeMillis() - SystemClock.uptimeMillis() + uptime;
            // Two notifications from one package with the same when value share this key and so
            // count as one.
            item.key = item.packageName + ":" + notification.when;
        } else {
            return null;
        }
        if (notification == null || item.packageName == null) return null;
        Bundle extras = notification.extras;
        if (extras != null) {
            item.title = extras.getCharSequence(Notification.EXTRA_TITLE);
            item.text = extras.getCharSequence(Notification.EXTRA_TEXT);
        }
        // The ticker text is the fallback when the extras give no text.
        if (item.text == null) item.text = notification.tickerText;
        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the item is still returned; the icon stays null, and so
        // does the title if the extras had none.
        try {
            if (item.title == null) item.title = pm.getApplicationLabel(pm.getApplicationInfo(item.packageName, 0));
            item.icon = pm.getApplicationIcon(item.packageName);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        item.pendingIntent = notification.contentIntent;
        return item;
    }

    public NotificationAdapter getAdapter() {
        return adapter;
    }

    /**
     * A position out of range is ignored; only the local row goes, the system notification is not
     * touched.
     */
    public void remove(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void release(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // The adapter is not notified here.
        items.clear();
    }

    public class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NotificationItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever an item is added at the front.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // New rows are built by Holder; a recycled row carries its Holder in its tag.
            if (convertView == null) {
                holder = new Holder(parent.getContext());
                convertView = holder.row;
            } else {
                holder = (Holder) convertView.getTag();
            }
            NotificationItem item = getItem(position);
            holder.icon.setImageDrawable(item.icon);
            holder.title.setText(item.title);
            holder.text.setText(item.text);
            // Only the time of day is shown, in the device's 12- or 24-hour format.
            holder.time.setText(android.text.format.DateFormat.getTimeFormat(parent.getContext()).format(new Date(item.time)));
            return convertView;
        }
    }

    static class Holder {
        LinearLayout row;
        ImageView icon;
        TextView title, text, time;

        Holder(Context c) {
            // Pixels per dp, rounded and at least 1: density 2.625 gives 3, 1.5 gives 2.
            int dp = Math.max(1, Math.round(c.getResources().getDisplayMetrics().density));
            row = new LinearLayout(c);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
            // Black at alpha 0x66, that is 102 of 255 or about 40 %.
            row.setBackgroundColor(0x66000000);
            icon = new ImageView(c);
            row.addView(icon, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
            LinearLayout texts = new LinearLayout(c);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(8 * dp, 0, 8 * dp, 0);
            title = newText(c, texts);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            text = newText(c, texts);
            // Width 0 with weight 1 gives the text column the space left after the icon and the
            // time.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            time = newText(c, row);
            // getView reads the holder back from this tag when the row is recycled.
            row.setTag(this);
        }

        static TextView newText(Context c, ViewGroup parent) {
            TextView tv = new TextView(c);
            tv.setTextColor(Color.WHITE);
            // One line with an end ellipsis per text keeps the rows the same height whatever the
            // content.
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            parent.addView(tv);
            return tv;
        }
    }
}
