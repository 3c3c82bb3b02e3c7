/*
 * The in-app store: the promoted apps, three to a row. The wallpaper page opens it from its ad
 * icon only while storeEnabled is set; otherwise that icon shows a rotating app banner.
 */
package com.selnedor.lib.ads.appstore;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.BaseItem;
import com.selnedor.lib.model.content.ItemHolder;
import com.selnedor.lib.utils.AssetJsonLoader;

import java.util.ArrayList;
import java.util.List;

public class AppStoreActivity extends Activity {

    public static boolean storeEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        RecyclerView list = (RecyclerView) findViewById(R.id.rvAppStore);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Apps are loaded, cut into groups of three and shown one group per row; mode 3 makes the
        // adapter inflate the group row layout.
        list.setAdapter(new AppStoreAdapter(getLayoutInflater(), groupApps(loadApps()), 3));
    }

    private List<AppItem> loadApps() {
        List<AppItem> apps = AppExchangeService.loadAppExchangeList(this, AdConfig.getExchangeDataPath(), null, null);
        if (apps == null || apps.size() == 0) {
            apps = AssetJsonLoader.loadApps(this, "home_app_exchange.json");
        }
        // Same order as the left menu: the downloaded list, then the asset, then an empty list, so
        // groupApps never receives null.
        return apps != null ? apps : new ArrayList<AppItem>();
    }

    /**
     * Steps through the list by 3, and each subList stops at the end. Seven apps give groups
     * [0,3), [3,6) and [6,7), the last holding one app; an empty list gives no groups. Each slice
     * is copied into a new ArrayList instead of kept as a view of the source.
     */
    static List<ItemHolder> groupApps(List<AppItem> apps) {
        List<ItemHolder> groups = new ArrayList<>();
        for (int i = 0; i < apps.size(); i += 3) {
            ItemHolder group = new ItemHolder();
            group.setChildren(new ArrayList<BaseItem>(apps.subList(i, Math.min(i + 3, apps.size()))));
            groups.add(group);
        }
        return groups;
    }
}
