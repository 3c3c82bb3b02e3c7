/*
 * Grid of the full-screen ad's apps: icon and name; a tap opens the app's store link and
 * reports it to the ad's listener.
 */
package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.utils.AppLauncher;

import java.util.List;

public class FullScreenAdAdapter extends BaseAdapter
{
    /**
     * The list may be null; getCount treats that as empty, while getItem and getView assume it is
     * set.
     */
    Context context;
    List<AppItem> apps;
    FullScreenAds.FullScreenListener listener;

    public FullScreenAdAdapter(Context context, List<AppItem> apps, FullScreenAds.FullScreenListener listener)
    {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero items, so the grid shows nothing instead of failing.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position)
    {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is; a new row is inflated only when none is passed in.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_apps, parent, false);
        }
        final AppItem item = apps.get(position);
        TextView label = (TextView) convertView.findViewById(R.id.grid_item_label);
        ImageView icon = (ImageView) convertView.findViewById(R.id.grid_item_image);
        label.setText(item.getName());
        // AQuery loads the icon from its URL into the image view; the two true flags turn on its
        // memory and file caches.
        new AQuery(convertView).id(icon).image(item.getIconUrl(), true, true);
        // A new listener is set on every bind, so a recycled row opens the app now at this
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Falls back to the package name when the store URL is null or empty; a storeUrl
                // of "" sends getPackageName() to launchStore.
                AppLauncher.launchStore(context, item.getStoreUrl() != null && item.getStoreUrl().length() > 0
                        ? item.getStoreUrl() : item.getPackageName());
                if (listener != null)
                {
                    // The listener gets the store URL even when it was empty and the package name
                    // was used.
                    listener.onAdMessage(item.getStoreUrl());
                }
            }
        });
        return convertView;
    }
}
