/*
 * Fills the home screen's left drawer with the promoted apps, from the downloaded exchange file
 * or, without one, the bundled asset.
 */
package com.selnedor.lib.ads;

import android.app.Activity;
import android.widget.ListView;

import com.mikhaellopez.circularimageview.AppDetailAdapter;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.utils.AssetJsonLoader;

import java.util.LinkedList;
import java.util.List;

public class LeftMenuHelper {

    public static void initLeftMenu(Activity activity) {
        try {
            ListView listView = (ListView) activity.findViewById(R.id.lvLeftMenu);
            // The downloaded list wins. A null or empty result falls back to the bundled asset,
            // and then to an empty list, so the adapter never gets null.
            List<AppItem> apps = AppExchangeService.loadAppExchangeList(activity, AdConfig.getExchangeDataPath(), null, null);
            if (apps == null || apps.size() == 0) {
                apps = AssetJsonLoader.loadApps(activity, "home_app_exchange.json");
            }
            if (apps == null) {
                apps = new LinkedList<>();
            }
            listView.setAdapter(new AppDetailAdapter(activity, apps));
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }
}
