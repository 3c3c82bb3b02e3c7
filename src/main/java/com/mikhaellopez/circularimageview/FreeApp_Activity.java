/*
 * Lists promoted apps in a grid, with two buttons that open this app's store page. onCreate builds
 * the adapter before calling loadAppList, since loadAppList pushes its result into that adapter.
 * The list comes from the downloaded exchange file or, failing that, a bundled asset, and is
 * sorted with AppItem.AppItemComparator before display.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.ui.AppGridAdapter;
import com.selnedor.lib.utils.AppLauncher;
import com.selnedor.lib.utils.AssetJsonLoader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FreeApp_Activity extends Activity
{
    Context context;
    /**
     * Static, so the last loaded list persists across activity instances until loadAppList
     * replaces it.
     */
    private static List<AppItem> appList = new LinkedList<AppItem>();

    AppGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_1_);
        context = this;
        adapter = new AppGridAdapter(context, appList);
        loadAppList();
        GridView grid = (GridView) findViewById(R.id.gridViewAppExchangeCollection);
        grid.setAdapter(adapter);
        findViewById(R.id.nav_freeapp_rate_l).setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View v)
        	{
        		AppLauncher.openStorePage(getApplicationContext(), getPackageName());
        	}
        });
        findViewById(R.id.nav_freeapp_rate_r).setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View v)
        	{
        		AppLauncher.openStorePage(getApplicationContext(), getPackageName());
        	}
        });
    }

    public void loadAppList()
    {
        // Example: if the exchange file yields null or no entries, home_app_exchange.json from
        // assets is tried; if that is empty too, only an error is logged and the adapter keeps the
        // items it already had.
        appList = AppExchangeService.loadAppExchangeList(context, AdConfig.getExchangeDataPath(), null, null);
        try
        {
            if (appList == null || appList.size() == 0)
            {
                appList = AssetJsonLoader.loadApps(context, "home_app_exchange.json");
            }
            if (appList != null && appList.size() > 0)
            {
                Collections.sort(appList, new AppItem.AppItemComparator());
                adapter.setItems(appList);
                adapter.notifyDataSetChanged();
            }
            else
            {
                AppLogger.error(new Exception("load app exchange tool failed because applist null or empty"));
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }


    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // Any exception from the default back handling falls back to finish, so the activity
            // still closes.
            super.onBackPressed();
        } catch (Exception ex)
        {
            finish();
        }
    }


}
