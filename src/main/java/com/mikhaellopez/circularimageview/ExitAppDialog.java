/*
 * Builds and shows an exit-confirmation dialog that can also show a grid of promoted apps. show
 * wires the buttons and the back key. When online and isRegularUser is true, it calls loadAds,
 * which reuses the static ads list or asks ApiService. A failed response goes to loadAdsFromFile,
 * which tries a category file, then a bundled asset, and starts a download for later calls; every
 * route ends in showAds. context, gridView, messageView and ads are static, so each show
 * overwrites them and the loading callbacks write into the views of the latest dialog.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.selnedor.lib.utils.AppLauncher;
import com.selnedor.lib.model.remote.AdExchangeItem;
import com.selnedor.lib.utils.AssetJsonLoader;
import com.selnedor.lib.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ExitAppDialog
{
    static Context context;
    /**
     * Static cache kept across dialogs; once filled, later dialogs shuffle and reuse it without a
     * request.
     */
    private static List<AppItem> ads = null;
    static GridView gridView;
    static TextView messageView;
    /**
     * Set by a back key event and cleared 2000 ms later; a back key event while it is set finishes
     * the activity.
     */
    static boolean backPressedOnce = false;

    public static void show(Context context, String title, String message)
    {

        try
        {
            AppLogger.log("exitApp");
            ExitAppDialog.context = context;
            final boolean hasNetwork = NetworkUtil.isConnected(ExitAppDialog.context);
            // Reset on each show so a flag left over from an earlier dialog cannot end the
            // activity on the first back key event.
            backPressedOnce = false;
            final Dialog dialog = new Dialog(ExitAppDialog.context, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit_app_lib);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Returning true consumes the key so the dialog stays open and shows the
                    // toast; after finish, returning false lets the dialog handle the key as
                    // usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        if (backPressedOnce)
                        {
                            ((Activity) ExitAppDialog.context).finish();
                            return false;
                        }
                        else
                        {
                            backPressedOnce = true;
                            Toast.makeText(ExitAppDialog.context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                            // new Handler() binds to the calling thread's Looper, which must
                            // exist, as it does on the main thread.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    backPressedOnce = false;
                                }
                            }, 2000);
                        }
                        return true;
                    }
                    return false;
                }
            });
            View back = dialog.findViewById(R.id.dialog_confim_back);
            back.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            View exit = dialog.findViewById(R.id.dialog_confim_oke);
            // The context passed to show must be an Activity, because this button and the back key
            // both cast it in order to finish it.
            exit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    ((Activity) ExitAppDialog.context).finish();
                }
            });

            final Button moreApp = (Button) dialog.findViewById(R.id.dialog_confim_moreapp);
            TextView titleView = (TextView) dialog.findViewById(R.id.ExitTitle);

            ExitAppDialog.messageView = (TextView) dialog.findViewById(R.id.textViewMessage);
            ExitAppDialog.gridView = (GridView) dialog.findViewById(R.id.grid);

            // Offline, the dialog is a plain confirmation: the grid and the more-apps button are
            // hidden and the message becomes confirm_exit_app.
            if (hasNetwork)
            {
                moreApp.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        AppLauncher.openStorePage(ExitAppDialog.context, ExitAppDialog.context.getPackageName());
                    }
                });
                // The caller's title and message replace the layout's text only when they are
                // non-null and non-empty.
                if (title != null && title.length() > 0)
                {
                    titleView.setText(title);
                }
                if (message != null && message.length() > 0)
                {
                    ExitAppDialog.messageView.setText(message);
                }
                AppExchangeService service = new AppExchangeService(context);
                boolean isRegularUser = service.isRegularUser();
                // When isRegularUser is false, the user gets the same plain layout as offline,
                // plus a short toast.
                if (isRegularUser)
                {
                    loadAds();
                }
                else
                {
                    gridView.setVisibility(View.GONE);
                    moreApp.setVisibility(View.GONE);
                    ExitAppDialog.messageView.setText(R.string.confirm_exit_app);
                    Toast.makeText(context, "Show back off", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                moreApp.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                ExitAppDialog.messageView.setText(R.string.confirm_exit_app);
            }
            dialog.show();
        }
        catch (Exception e)
        {
            AppLogger.error(e.toString());

        }
    }

    private static void loadAds()
    {
        // A non-empty cache is shown without a request; only a null or empty cache reaches
        // ApiService.
        if (ads != null && ads.size() > 0)
        {
            showAds();
        }
        else
        {
            final int exchangeId = AppPreferences.getInstance(context).getExchangeExitId();
            ApiService.getExchangeApps(String.valueOf(exchangeId), 12, new ApiCallback<ThemeListResponse>()
            {
                @Override
                public void onSuccess(ThemeListResponse response)
                {
                    // A null or unsuccessful response takes the same file fallback as onError.
                    if (response == null || !response.isSuccess())
                    {
                        loadAdsFromFile();
                    }
                    else
                    {
                        List<AdExchangeItem> items = response.getData();
                        items = InstalledAppManager.filterUninstalledAdApps(items);
                        ads = convertAds(items);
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

    private static void loadAdsFromFile()
    {
        // Runs only while ads is empty, so a list already set by the API path is left alone.
        if (ads == null || ads.size() == 0)
        {
            ads = new ArrayList<AppItem>();
            ads.clear();
            //Load Exchange exit file
            ads = AppExchangeService.loadAppExchangeList(context, getCategoryFile(context.getPackageName()), null, "app_exchange_exit.json");
            // Fallback order is the category file from getCategoryFile, then the bundled
            // app_exchange_exit.json asset. When the file gave nothing, a download of it starts
            // with no listener, so its result only shows up on a later call.
            if (ads == null || ads.size() == 0)
            {
                ads = AssetJsonLoader.loadApps(context, "app_exchange_exit.json");

                //download app exchange exit file here
                AppExchangeService service = new AppExchangeService(context);
                service.downloadAppExchangeFile(new Handler(), getCategoryFile(context.getPackageName()), 10000, null);
            }

            showAds();
        }
    }

    /**
     * Copies description, banner URL, store URL, icon URL, name and package name into AppItem;
     * null or empty input gives an empty list.
     */
    private static List<AppItem> convertAds(List<AdExchangeItem> items)
    {
        final List<AppItem> apps = new ArrayList<AppItem>();
        if (items != null && items.size() > 0)
        {
            for (AdExchangeItem item : items)
            {
                AppItem app = new AppItem();
                app.setDescription(item.getDescription());
                app.setBannerUrl(item.getBannerUrl());
                app.setStoreUrl(item.getStoreUrl());
                app.setIconUrl(item.getIconUrl());
                app.setName(item.getName());
                app.setPackageName(item.getPackageName());

                apps.add(app);
            }
        }
        return apps;
    }

    private static void showAds()
    {
        try
        {
            if (ads != null && ads.size() > 0)
            {
                // Shuffling reorders the shared static list in place, so each dialog shows the
                // apps in a new order.
                Collections.shuffle(ads, new Random(System.nanoTime()));
                AppIconAdapter iconAdapter = new AppIconAdapter(context, ads);
                gridView.setAdapter(iconAdapter);
            }
            else
            {
                // With nothing to show, the grid is hidden and the message falls back to the plain
                // exit text.
                gridView.setVisibility(View.GONE);
                messageView.setText(R.string.confirm_exit_app);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps the category from FullScreenAds.getAdCategory to an exit-list path; for example a
     * package containing "english" gets 3 and so exitAppEnglishJsonPath. The default branch covers
     * values outside 1 to 4, which getAdCategory does not return.
     */
    public static String getCategoryFile(String packageName)
    {
        String categoryFile;
        switch (FullScreenAds.getAdCategory(packageName))
        {
            case 1:
                categoryFile = AdConfig.exitAppWallpaperJsonPath;
                break;
            case 2:
                categoryFile = AdConfig.exitAppToolJsonPath;
                break;
            case 3:
                categoryFile = AdConfig.exitAppEnglishJsonPath;
                break;
            case 4:
                categoryFile = AdConfig.exitAppGameJsonPath;
                break;
            default:
                categoryFile = AdConfig.exitAppWallpaperJsonPath;
        }
        return categoryFile;
    }

}
