/*
 * Backs a grid of AppItem entries, one tile per list element, each showing the item's name and an
 * icon loaded by AQuery. Recycled views reuse a holder stored in the view tag, so findViewById
 * runs only when a tile is first inflated. Tapping the tile container or the label launches the
 * item's package through AppLauncher, or shows a toast when the package name is empty; the label
 * tap also toasts a download message first. The context must be an Activity because inflation goes
 * through its layout inflater.
 */
package com.selnedor.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.utils.AppLauncher;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    Context context;
    List<AppItem> items;

    public AppGridAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the reference; callers must call notifyDataSetChanged for the grid to redraw.
     */
    public void setItems(List<AppItem> items) {
        this.items = items;
    }

    /**
     * The list must not be null; its size is the tile count.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Always null; getView reads items directly instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry skips all binding and returns convertView as given, which is null when no
        // view was recycled.
        final AppItem item = items.get(position);
        if (item != null) {


            // Built before the inflate branch, so on a new tile it receives the null convertView;
            // the image target is supplied separately through id().
            AQuery imageLoader = new AQuery(convertView);

            AppViewHolder viewHolder;
            if (convertView == null) {
                // inflate the layout
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps_gris, parent, false);

                // well set up the ViewHolder
                viewHolder = new AppViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.grid_item_label);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.item_free_app_container);

                // store the holder with the view.
                convertView.setTag(viewHolder);

            } else {
                // we've just avoided calling findViewById() on resource every time
                // just use the viewHolder

                viewHolder = (AppViewHolder) convertView.getTag();

            }

            // set the item name and load the item image
            viewHolder.label.setText(item.getName());
            // AQuery options: no memory cache, file cache on, target width 100, no fallback, no
            // preset bitmap, fade-in animation, and ratio 0 to keep the image's own aspect.
            imageLoader.id(viewHolder.image).image(items.get(position).getIconUrl(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);
            // Listeners are replaced on every bind so a recycled tile launches the item now at
            // this position, not the one it showed before.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null and empty package names both take the toast branch; launch failures are
                    // only printed to the stack trace.
                    if (item.getPackageName() != null && item.getPackageName().length() > 0) {
                        try {
                            AppLauncher.launch(context, item.getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "Item package invalid", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getPackageName() != null && item.getPackageName().length() > 0) {
                        try {
                            // The download toast is shown before launching, so it appears even
                            // when launching throws.
                            Toast.makeText(context, R.string.download, Toast.LENGTH_SHORT).show();
                            AppLauncher.launch(context, item.getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "Item package invalid", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return convertView;

    }

    class AppViewHolder {
        LinearLayout container;
        TextView label;
        ImageView image;
    }
}
