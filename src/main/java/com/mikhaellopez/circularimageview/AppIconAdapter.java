/*
 * Binds AppItem entries to grid cells that show a name and an icon, caches the two child views in
 * a ViewHolder tag, and launches the item's package through AppLauncher when the icon is tapped;
 * ExitAppDialog uses it for its ad grid.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.utils.AppLauncher;

import java.util.List;

public class AppIconAdapter extends BaseAdapter
{
    Context context;
    List<AppItem> apps;

    public AppIconAdapter(Context context, List<AppItem> apps)
    {
        super();
        this.context = context;
        this.apps = apps;
    }

    @Override
    public final int getCount()
    {
        return apps.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final AppItem item = apps.get(position);
        if (item != null)
        {
            AQuery loader = new AQuery(convertView);
            ViewHolder viewHolder;
            if (convertView == null)
            {
                // The context must be an Activity for this cast; a null item instead returns
                // convertView unchanged.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.grid_item_label);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.grid_item_image);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.label.setText(item.getName());
            // The icon loads with memory and file caching both on, a width of 100 and a fade-in.
            loader.id(viewHolder.icon).image(apps.get(position).getIconUrl(), true, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);
            // Binding the click listener again on each call keeps a recycled cell pointed at its
            // current item.
            viewHolder.icon.setOnClickListener(new View.OnClickListener()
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

    static class ViewHolder
    {
        TextView label;
        ImageView icon;
    }
}
