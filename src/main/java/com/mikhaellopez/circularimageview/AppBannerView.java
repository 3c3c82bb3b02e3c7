/*
 * Shows one rotating promoted-app icon in a caller-supplied ImageView and opens that app when the
 * icon is tapped. init stores the views and calls loadAds. loadAds reuses the static sharedAds
 * list when it has entries and otherwise asks ApiService. A null, unsuccessful or failed response
 * goes to loadAdsFromFile, which requests the icon file through AppExchangeService and reloads
 * sharedAds when the listener reports it. Both routes end in showAd, which sets currentAd for
 * openAd; sharedAds and handler are static, so every instance shares one list and the handler from
 * the latest init.
 */
package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.api.ApiCallback;
import com.selnedor.lib.api.ApiService;
import com.selnedor.lib.api.list.ThemeListResponse;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.apps.InstalledAppManager;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.download.FileDownloader;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.remote.AdExchangeItem;
import com.selnedor.lib.utils.AppLauncher;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AppBannerView
{
    Context context;
    /**
     * Static cache shared by all banners; once non-empty, later loadAds calls skip the request and
     * only reshuffle.
     */
    static List<AppItem> sharedAds;
    /**
     * Ad whose icon is on screen; stays null until showAd picks one, and openAd relies on that
     * null to fall back to this app's store page.
     */
    AppItem currentAd;
    /**
     * Static, so each init replaces it for every instance; loadAdsFromFile posts its delayed
     * showAd through it.
     */
    private static Handler handler;
    ImageView imageView;
    private String tag = AppBannerView.class.getSimpleName();

    public void init(Context context, Handler handler, ImageView imageView)
    {
        AppLogger.log(tag, tag + "init");
        try
        {
            // Fields are assigned before loadAds because the API and download callbacks read
            // context, imageView and handler.
            this.handler = handler;
            this.imageView = imageView;
            this.context = context;
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openAd();
                }
            });
            loadAds();

        }
        catch (Exception ex)
        {
            AppLogger.error(ex);
        }

    }

    private void loadAds()
    {
        if (sharedAds != null && sharedAds.size() > 0)
        {
            showAd();
        }
        else
        {
            final int exchangeId = AppPreferences.getInstance(context).getExchangeAppIconId();
            ApiService.getExchangeApps(String.valueOf(exchangeId), 5, new ApiCallback<ThemeListResponse>()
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
                        AppLogger.log("APIServices.getAdExchange:size" + items.size());
                        // Items pass through InstalledAppManager before conversion, with the count
                        // logged before and after; the result replaces sharedAds outright.
                        items = InstalledAppManager.filterUninstalledAdApps(items);
                        AppLogger.log("APIServices.getAdExchange:size filtered" + items.size());
                        sharedAds = convertAds(items);
                        showAd();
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
        AppLogger.log(tag, "loadAdsData");
        // Final so the anonymous listener can read it, while a StringBuilder lets the try block
        // fill in the expected file name afterwards.
        final StringBuilder builder = new StringBuilder();
        try
        {
            // The expected name comes from AppLauncher.getFileName on the configured path parsed
            // as a URL; a MalformedURLException only prints a stack trace.
            builder.append(AppLauncher.getFileName(new URL(getRateAdFile(context.getPackageName()))));
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        AppLogger.log(tag, tag + "load from file:" + builder);
        try
        {
            AppExchangeService service = new AppExchangeService(context);
            service.downloadAppExchangeFile(new Handler(), getRateAdFile(context.getPackageName()), 1000, new FileDownloader.DownloadListener()
            {
                @Override
                public void onDownloaded(String result)
                {

                    // reload only when the finished download is the icon ad file
                    if (result != null && result.equalsIgnoreCase(builder.toString()))
                    {

                        // The list read back from the file replaces sharedAds; an empty result
                        // leaves the banner as it is and only logs.
                        sharedAds = AppExchangeService.loadAppExchangeList(context, getRateAdFile(context.getPackageName()), null, null);
                        AppLogger.log(tag, "listAds size of:" + builder + ":" + sharedAds.size());
                        if (sharedAds.size() > 0)
                        {
                            handler.postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        showAd();
                                                    }
                                                }
                                    , 200);
                        }
                        else
                        {
                            AppLogger.log(tag, tag + "load list ad return empty");
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }
    }

    /**
     * Copies store URL, icon URL and package name, the last two being what showAd and openAd read;
     * null or empty input returns an empty, non-null list.
     */
    private static List<AppItem> convertAds(List<AdExchangeItem> items)
    {
        final List<AppItem> apps = new ArrayList<AppItem>();
        if (items != null && items.size() > 0)
        {
            for (AdExchangeItem item : items)
            {
                AppItem app = new AppItem();
                app.setStoreUrl(item.getStoreUrl());
                app.setIconUrl(item.getIconUrl());
                app.setPackageName(item.getPackageName());
                apps.add(app);
            }
        }
        return apps;
    }

    private void showAd()
    {
        try
        {
            if (sharedAds != null && sharedAds.size() > 0)
            {
                // Shuffling reorders the shared list in place, so each call shows a random entry
                // at index 0 and other instances see the new order too.
                Collections.shuffle(sharedAds, new Random(System.nanoTime()));
                currentAd = sharedAds.get(0);
                AQuery imageLoader = new AQuery(context);
                // AQuery loads the icon with memory caching on and file caching off.
                imageLoader.id(imageView).image(currentAd.getIconUrl(), true, false);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_iconapp);
                imageView.startAnimation(animation);
            }
            else
            {
                // With no ads the fixed rate_5_star drawable is shown and currentAd keeps its
                // previous value.
                imageView.setImageResource(R.drawable.rate_5_star);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void openAd()
    {
        try
        {
            // Example: after showAd picked an entry, a tap launches that entry's package; before
            // any pick, the else branch opens this app's own store page.
            if (currentAd != null)
            {
                AppLauncher.launch(context, currentAd.getPackageName());
            }
            else
            {
                AppLauncher.openStorePage(context, context.getPackageName());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getRateAdFile(String packageName)
    {
        // The returned path is AdConfig.appIconJsonPath whatever package name is passed.
        return AdConfig.appIconJsonPath;
    }
}
