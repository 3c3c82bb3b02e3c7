/*
 * The concrete store adapter: inflates, for the current mode, the row layout that holds the ids
 * the matching bind method looks up. The store screen uses mode 3 (groups of three apps).
 */
package com.selnedor.lib.ads.appstore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mikhaellopez.circularimageview.R;

import java.util.List;

public class AppStoreAdapter extends AppItemAdapter {

    private static final int[] ROW_LAYOUTS = {R.layout.item_app_featured, R.layout.item_app_category,
            R.layout.item_app_video, R.layout.item_app_group, R.layout.item_app_link, R.layout.item_app_link};

    private int mode = 0;

    @SuppressWarnings("unchecked")
    public AppStoreAdapter(LayoutInflater inflater, List<?> items, int mode) {
        super(inflater, (List) items);
        setViewType(mode);
    }

    @Override
    public void setViewType(int viewType) {
        super.setViewType(viewType);
        mode = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(ROW_LAYOUTS[mode >= 0 && mode < ROW_LAYOUTS.length ? mode : 0], parent, inflater);
    }
}
