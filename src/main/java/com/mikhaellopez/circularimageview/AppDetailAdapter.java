/*
 * Adapts a list of AppItem entries into rows with a name, a description, an icon and a button that
 * launches the item's package through AppLauncher, reusing recycled row views through a
 * DetailViewHolder kept in each view's tag.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.utils.AppLauncher;

import java.util.List;

public class AppDetailAdapter extends BaseAdapter
{
    Context context;
    List<AppItem> apps;

    /**
     * The list is kept by reference and getCount reads its size on each call, so it must not be
     * null.
     */
    public AppDetailAdapter(Context context, List<AppItem> apps)
    {
        super();
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount()
    {
        return apps.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null entry skips binding and returns convertView as it was passed in.
        final AppItem item = apps.get(position);
        if (item != null)
        {
            AQuery loader = new AQuery(convertView);
            DetailViewHolder viewHolder;
            if (convertView == null)
            {
                // The cast requires the adapter to be built with an Activity context; the holder
                // caches the four child views so that rebinding a recycled row needs no
                // findViewById.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps_gris_menu_right, parent, false);
                viewHolder = new DetailViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.grid_item_label);
                viewHolder.installButton = (Button) convertView.findViewById(R.id.btnInstallApp);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.grid_item_des);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.grid_item_image);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (DetailViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(item.getName());
            viewHolder.descView.setText(item.getDescription());
            // AQuery fetches the icon with memory caching off, file caching on, a target width of
            // 100 and a fade-in.
            loader.id(viewHolder.iconView).image(apps.get(position).getIconUrl(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);
            // The listener is set again on every bind so a recycled row launches the package of
            // the item it now shows, not the one it first held.
            viewHolder.installButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppLauncher.launch(context, item.getPackageName());
                }
            });

        }

        return convertView;
    }


    static class DetailViewHolder
    {
        TextView titleView;
        Button installButton;
        TextView descView;
        ImageView iconView;
    }
}
