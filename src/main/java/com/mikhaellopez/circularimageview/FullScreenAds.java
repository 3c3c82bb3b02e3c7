/*
 * Shows a full-screen dialog with a grid of promoted apps and reports its lifecycle through
 * FullScreenListener. show builds the dialog and, when online, calls loadAds, which reuses the
 * static appList or asks ApiService. A failed response goes to loadAdsFromFile, which reads the
 * category file chosen by getAdFileName, then a bundled asset, and starts a download for later
 * calls. showAds shuffles appList and sets a FullScreenAdAdapter on gridView. getAdCategory
 * derives a category from substrings of the package name, and ExitAppDialog uses it too.
 */
package com.mikhaellopez.circularimageview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.api.ApiCallback;
import com.selnedor.lib.api.ApiService;
import com.selnedor.lib.api.list.ThemeListResponse;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.InstalledAppManager;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.remote.AdExchangeItem;
import com.selnedor.lib.utils.AssetJsonLoader;
import com.selnedor.lib.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FullScreenAds
{
    public interface FullScreenListener
    {
        void onAdMessage(String message);

        void onAdShown();

        void onAdDismissed();

    }

    String tag = FullScreenAds.class.getSimpleName();

    Context context;
    /**
     * Static, so once filled the list is reused by every instance without a request.
     */
    private static List<AppItem> appList = null;
    GridView gridView;
    static String language = Locale.getDefault().getLanguage();
    FullScreenListener listener;

    public void show(Context context, String title)
    {

        try
        {
            AppLogger.log("FullScreenAdsExchange showad");
            this.context = context;
            final Dialog dialog = new Dialog(this.context, R.style.DialogFullScreenSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.full_screen_ads_exchange);
            View close = dialog.findViewById(R.id.dialog_confim_oke);
            close.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialogInterface)
                {
                    // onAdDismissed fires on any dismissal, whether from the close view or the
                    // back key.
                    if (listener != null)
                    {
                        listener.onAdDismissed();
                    }
                }
            });
            TextView titleView = (TextView) dialog.findViewById(R.id.ExitTitle);

            gridView = (GridView) dialog.findViewById(R.id.gridTop);
            boolean hasNetwork = NetworkUtil.isConnected(this.context);
            // Offline, the grid is hidden and no load is tried, but the dialog still shows and
            // onAdShown still fires.
            if (hasNetwork)
            {
                if (title != null && title.length() > 0)
                {
                    titleView.setText(title);
                }
                loadAds();
            }
            else
            {
                gridView.setVisibility(View.GONE);
            }
            dialog.show();
            // onAdShown is called after dialog.show in both the online and offline branches.
            if (listener != null)
            {
                listener.onAdShown();
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e.toString());
        }
    }

    private void loadAds()
    {
        if (appList != null && appList.size() > 0)
        {
            showAds();
        }
        else
        {
            int exchangeId = AppPreferences.getInstance(context).getExchangeToolId();
            int limit = 20;
            ApiService.getExchangeApps(String.valueOf(exchangeId), limit, new ApiCallback<ThemeListResponse>()
            {
                @Override
                public void onSuccess(ThemeListResponse response)
                {
                    // A null or unsuccessful response is handled like onError, through the file
                    // fallback.
                    if (response == null || !response.isSuccess())
                    {
                        loadAdsFromFile();
                    }
                    else
                    {
                        List<AdExchangeItem> items = response.getData();
                        AppLogger.log("APIServices.getAdExchange:size" + items.size());
                        items = InstalledAppManager.filterUninstalledAdApps(items);
                        AppLogger.log("APIServices.getAdExchange:size filtered" + items.size());
                        appList = convertAds(items);
                        Toast.makeText(context, "LoadH", Toast.LENGTH_SHORT).show();
                        showAds();
                    }
                }

                @Override
                public void onError(String error, String[] params)
                {
                    Toast.makeText(context, " errorMessage " + error, Toast.LENGTH_LONG).show();
                    loadAdsFromFile();
                }
            });

        }
    }

    private void loadAdsFromFile()
    {
        //Check ad exist then show else download ad
        AppLogger.log("loadAdsFromFile", "loadAdsData");
        // The file and asset reads happen only when appList is empty; showAds runs either way.
        if (appList == null || appList.size() == 0)
        {
            appList = new ArrayList<AppItem>();
            appList.clear();
            appList = AppExchangeService.loadAppExchangeList(context, getAdFileName(context.getPackageName()), null, null);
            if (appList == null || appList.size() == 0)
            {
                AppLogger.log(tag, "mAppList empty, load from asset file");
                // Example: for a package containing "game", getAdFileName gives
                // fullscreenGameJsonPath; if that file has no entries,
                // app_exchange_fullscreen.json from assets is used and a listener-less download of
                // the game file starts, which only helps later calls.
                appList = AssetJsonLoader.loadApps(context, "app_exchange_fullscreen.json");
                //download file here
                AppExchangeService service = new AppExchangeService(context);
                service.downloadAppExchangeFile(new Handler(), getAdFileName(context.getPackageName()), 10000, null);
            }
        }
        showAds();

    }

    /**
     * Copies store URL, icon URL, name and package name, leaving description and banner unset;
     * null or empty input yields an empty list.
     */
    private List<AppItem> convertAds(List<AdExchangeItem> items)
    {
        final List<AppItem> apps = new ArrayList<AppItem>();
        if (items != null && items.size() > 0)
        {
            for (AdExchangeItem item : items)
            {
                AppItem app = new AppItem();
                app.setStoreUrl(item.getStoreUrl());
                app.setIconUrl(item.getIconUrl());
                app.setName(item.getName());
                app.setPackageName(item.getPackageName());
                apps.add(app);
            }
        }
        return apps;
    }

    private void showAds()
    {
        try
        {

            // Reorders the shared list in place before the grid is made visible; the adapter also
            // receives listener.
            Collections.shuffle(appList, new Random(System.nanoTime()));
            FullScreenAdAdapter adapter = new FullScreenAdAdapter(context, appList,listener);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 1 = default, 2 = tools, 3 = English learning, 4 = games
    public static int getAdCategory(String packageName)
    {
        // The substring checks run in order, the first match wins and matching is case-sensitive.
        // A name containing both "english" and "word" gives 3, "com.example.filemanager" gives 2
        // through "file", and a name containing "patternlock" gives 1 even if it also has "tool".
        // A name that matches nothing stays 1, and a null name throws.
        int category = 1;
        if(packageName.contains("patternlock"))
        {
            category = 1;
        }
        else if(packageName.contains("english")||packageName.contains("ielts"))
        {
            category = 3;
        }
        else if(packageName.contains("tool")||
                packageName.contains("compass")||packageName.contains("file")||packageName.contains("sms"))
        {
            category = 2;
        }
        else if(packageName.contains("game")||packageName.contains("trieuphu")||packageName.contains("word"))
        {
            category = 4;
        }
        return category;
    }

    public static String getAdFileName(String packageName)
    {
        // Maps the category to a full-screen list path; 1 and the default both resolve to the
        // wallpaper path.
        String fileName;
        switch (getAdCategory(packageName))
        {
            case 1:
                fileName = AdConfig.fullscreenWallpaperJsonPath;
                break;
            case 2:
                fileName = AdConfig.fullscreenToolJsonPath;
                break;
            case 3:
                fileName = AdConfig.fullscreenEnglishJsonPath;
                break;
            case 4:
                fileName = AdConfig.fullscreenGameJsonPath;
                break;
            default:
                fileName = AdConfig.fullscreenWallpaperJsonPath;
                break;
        }
        return fileName;
    }

}
