/*
 * Feeds an expandable list from a list of wallpaper groups, packing each group's items into rows
 * of COLUMNS thumbnails. setGroups replaces the list and refreshes the view. getChildrenCount and
 * getChildView use the same row arithmetic: row r holds items r*COLUMNS up to r*COLUMNS+COLUMNS-1.
 * Group headers are blank views. Each filled cell loads its thumbnail through the shared image
 * loader and, when tapped, starts SelectWallpaperModeActivity with that item as an extra.
 */
package com.telvero.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvero.activity.wallpaper.SelectWallpaperModeActivity;
import com.telvero.activity.wallpaper.WallpaperGroup;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/** Recommended wallpapers: each group shows its items as rows of thumbnails; a tap opens SelectWallpaperModeActivity. */
public class WallpaperGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Must match the length of CELL_IDS and the number of thumbnail views in item_wallpaper_row,
     * because getChildView looks up CELL_IDS[i] for every i below COLUMNS.
     */
    static final int COLUMNS = 2;
    static final int[] CELL_IDS = {R.id.wallThumb1, R.id.wallThumb2};

    private final Context context;
    private List<WallpaperGroup> groups = new ArrayList<>();
    /**
     * Shared by every displayImage call, so each thumbnail is cached in memory and on disk under
     * the same options.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public WallpaperGroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<WallpaperGroup> groups) {
        // A null list is replaced by an empty one, so the count and lookup methods work on an
        // empty list instead of null.
        this.groups = groups != null ? groups : new ArrayList<WallpaperGroup>();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Ceiling division: 5 items give (5 + 2 - 1) / 2 = 3 rows, the last with one filled cell,
        // and 0 items give 0 rows.
        return (groups.get(groupPosition).items.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A row stands for several items; this returns the first of them, at index childPosition *
        // COLUMNS.
        return groups.get(groupPosition).items.get(childPosition * COLUMNS);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are empty plain views, so a group shows only its rows.
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_row, parent, false);
        }
        List<WallpaperItem> items = groups.get(groupPosition).items;
        for (int i = 0; i < COLUMNS; i++) {
            ImageView cell = (ImageView) convertView.findViewById(CELL_IDS[i]);
            int index = childPosition * COLUMNS + i;
            // Past the end of the group, for example the second cell of the last row when the
            // count is odd, the cell stays in place as INVISIBLE so the row keeps its layout. Its
            // listener is removed so a recycled row cannot open the item it showed before.
            if (index >= items.size()) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            final WallpaperItem item = items.get(index);
            // Reset on every bind because a recycled row may have had this cell hidden.
            cell.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.thumbnail, cell, options);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SelectWallpaperModeActivity.class);
                    // The whole item goes into the intent, so WallpaperItem must be one of the
                    // Serializable or Parcelable types putExtra accepts.
                    intent.putExtra("EXTRA_WALLPAPER", item);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
