package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a_2;
import com.selnedor.lib.model.AppItem;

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
            a_2 loader = new a_2(convertView);
            ViewHolder viewHolder;
            if (convertView == null)
            {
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
            loader.a(viewHolder.icon).a(apps.get(position).getIconUrl(), true, true, 100, 0, null, -3, 0);
            viewHolder.icon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    AppOpener.openApp(context, item.getPackageName());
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
