/*
 * Shows wallpaper groups in an expandable list in which each child is a row of three cells. Group
 * 0 starts with an add cell, so its items shift one cell to the right. Group headers are empty
 * views. Cell clicks are passed to the listener, and a delete tap calls onDeleteClick and then
 * onApplyClick.
 */
package com.telvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvero.activity.wallpaper.WallpaperGroup;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/** The user's wallpapers in rows of cells; the first cell adds one, each other cell has a delete button. */
public class WallpaperAdapter extends BaseExpandableListAdapter {
    /**
     * Must equal the length of CELL_IDS; getChildView reads one id per column.
     */
    static final int COLUMNS = 3;
    static final int[] CELL_IDS = {R.id.cell1, R.id.cell2, R.id.cell3};

    public interface WallpaperAdapterListener {
        void onDeleteClick(WallpaperItem item);

        void onApplyClick(WallpaperItem item);

        void onAddClick();
    }

    private final Context context;
    private List<WallpaperGroup> groups = new ArrayList<>();
    private WallpaperAdapterListener listener;

    public WallpaperAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<WallpaperGroup> groups) {
        // A null list is stored as empty so the count methods never see null.
        this.groups = groups != null ? groups : new ArrayList<WallpaperGroup>();
        notifyDataSetChanged();
    }

    public void setListener(WallpaperAdapterListener listener) {
        this.listener = listener;
    }

    // the first group holds the add cell before its items
    private int cellCount(int groupPosition) {
        return groups.get(groupPosition).items.size() + (groupPosition == 0 ? 1 : 0);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rows are rounded up: group 0 with 5 items has 6 cells and 2 rows, and an empty group 0
        // still has 1 row for the add cell.
        return (cellCount(groupPosition) + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items;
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
        // Headers carry no content; a blank view is returned.
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_wallpaper_row, parent, false);
        }
        List<WallpaperItem> items = groups.get(groupPosition).items;
        int offset = groupPosition == 0 ? 1 : 0;
        for (int i = 0; i < COLUMNS; i++) {
            View cell = convertView.findViewById(CELL_IDS[i]);
            ImageView image = (ImageView) cell.findViewById(R.id.imgWallpaper);
            View delete = cell.findViewById(R.id.btnDelete);
            // Example: group 0, row 0, column 0 gives -1, the add cell; row 1, column 2 gives
            // 1*3+2-1 = 4, the fifth item.
            int index = childPosition * COLUMNS + i - offset;
            // Cells past the last item are INVISIBLE, not GONE, so they keep their space and the
            // columns stay aligned. The add cell's -1 is always below size, so it stays visible.
            cell.setVisibility(index < items.size() ? View.VISIBLE : View.INVISIBLE);
            if (index < 0) {
                image.setImageResource(android.R.drawable.ic_input_add);
                image.setScaleType(ImageView.ScaleType.CENTER);
                delete.setVisibility(View.GONE);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAddClick();
                    }
                });
            } else if (index < items.size()) {
                final WallpaperItem item = items.get(index);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(item.thumbnail, image);
                delete.setVisibility(View.VISIBLE);
                // Row views are reused, so a click listener left on this cell from an earlier add
                // cell is cleared.
                cell.setOnClickListener(null);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) return;
                        listener.onDeleteClick(item);
                        // applies the delete: the saved file goes and the list reloads on ACTION_CHANGE_WALLPAPER
                        listener.onApplyClick(item);
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; each cell and delete button handles its own clicks.
        return false;
    }
}
