/*
 * Backs a grid of LatestAppItem entries with the same tile layout as the app grid, showing each
 * name and an AQuery-loaded icon. A holder kept in the view tag caches the label, icon, container
 * and install button so recycled tiles skip findViewById. Only the install button gets a click
 * handler: it hands the package name to AppLauncher or shows a toast when the name is empty.
 * ToolsFragment supplies the list and swaps it via setItems once the latest-apps request returns.
 */
package com.selnedor.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.model.remote.LatestAppItem;
import com.selnedor.lib.utils.AppLauncher;

import java.util.List;

public class ToolGridAdapter extends BaseAdapter {
    Context context;
    List<LatestAppItem> items;

    public ToolGridAdapter(Context context, List<LatestAppItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Reference swap only; the caller follows it with notifyDataSetChanged.
     */
    public void setItems(List<LatestAppItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry leaves the view unbound and returns it as given.
        final LatestAppItem item = items.get(position);
        if (item != null) {


            AQuery imageLoader = new AQuery(convertView);

            ToolViewHolder viewHolder;
            if (convertView == null) {
                // inflate the layout
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps_gris, parent, false);

                // well set up the ViewHolder
                viewHolder = new ToolViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.grid_item_label);
                // The holder keeps the button so each rebind can reattach its click handler
                // without another lookup.
                viewHolder.button = (Button) convertView.findViewById(R.id.btnInstallApp);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.item_free_app_container);

                // store the holder with the view.
                convertView.setTag(viewHolder);

            } else {
                // we've just avoided calling findViewById() on resource every time
                // just use the viewHolder

                viewHolder = (ToolViewHolder) convertView.getTag();

            }

            // set the item name and load the item image
            viewHolder.label.setText(item.getName());
            // Same AQuery options as the app grid: file cache only, width 100, fade-in, original
            // aspect ratio.
            imageLoader.id(viewHolder.image).image(items.get(position).getIconUrl(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);
            // Reattached on each bind so a recycled tile acts for its current item.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launch runs without a try/catch here, so any exception AppLauncher throws
                    // leaves the click handler.
                    if (item.getPackageName() != null && item.getPackageName().length() > 0)
                        AppLauncher.launch(context, item.getPackageName());
                    else {
                        Toast.makeText(context, "Item package invalid", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return convertView;

    }

    class ToolViewHolder {
        LinearLayout container;
        TextView label;
        ImageView image;
        Button button;
    }
}
