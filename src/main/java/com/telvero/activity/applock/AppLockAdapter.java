/*
 * Shows the lockable apps as rows with an icon, a label and a lock switch, and writes each switch
 * change straight to the app-lock manager. The list comes from MyApplication's app-lock manager
 * when the adapter is built and again on every notifyDataSetChanged. It is sorted locked-first
 * only while LockerSettings' auto-favourite flag is on. A toggle updates the item, the manager and
 * AppLockFragment.needsLockDbRestart.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.MyApplication;
import com.telvero.db.applock.AppLockItemHelper.AppLockItem;
import com.telvero.fragment.AppLockFragment;
import com.telvero.locker.LockerSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The lockable apps under AppLockFragment: icon, name and a lock switch per row. With auto
 * favourite on, the locked apps are listed first.
 */
public class AppLockAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced as a whole by loadItems; list positions index straight into it.
     */
    List<AppLockItem> items;

    public AppLockAdapter(Context context) {
        this.context = context;
        loadItems();
    }

    private void loadItems() {
        items = MyApplication.getInstance().getAppLockManager().getApps();
        if (LockerSettings.getInstance(context).isAutoFavAppLock()) {
            Collections.sort(items, new Comparator<AppLockItem>() {
                @Override
                public int compare(AppLockItem a, AppLockItem b) {
                    // Example: a locked and b unlocked gives 0 - 1 = -1, so a comes first.
                    // Collections.sort is stable, so each group keeps the manager's order.
                    return (b.locked ? 1 : 0) - (a.locked ? 1 : 0);
                }
            });
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads before notifying, so rows show fresh manager data in the new order. A switch
        // toggle does not call this, so rows do not jump while the user taps.
        loadItems();
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is only the position, so it changes whenever a reload reorders the rows.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final AppLockItem item = items.get(position);
        ViewHolder holder;
        // Inflates a new row only when there is none to reuse, and keeps its child views in a
        // ViewHolder tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_lock, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imvAppLockIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvAppLockName);
            holder.lockSwitch = (SwitchCompat) convertView.findViewById(R.id.switchAppLock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PackageManager pm = context.getPackageManager();
        try {
            holder.icon.setImageDrawable(pm.getApplicationIcon(item.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is no longer installed gets the system default icon.
            holder.icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
        holder.name.setText(item.label);
        // Detach the listener first so a recycled row's setChecked stores nothing.
        holder.lockSwitch.setOnCheckedChangeListener(null);
        holder.lockSwitch.setChecked(item.locked);
        // A fresh listener per bind captures this row's item, so a reused row never writes to the
        // app it showed before.
        holder.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.locked = isChecked;
                MyApplication.getInstance().getAppLockManager().setLocked(item.packageName, isChecked);
                // The flag is static, so it is shared by every adapter and fragment instance.
                AppLockFragment.needsLockDbRestart = true;
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        SwitchCompat lockSwitch;
    }
}
