/*
 * The one ads helper every screen calls: a banner (AdView) in the screen's ad container, found in
 * the attached activity or in a fragment's root view, and an interstitial (InterstitialAd), with
 * an enabled switch and the container's visibility. The ad unit ids are the banner and
 * interstitial ids that AppExchangeService caches in AppPreferences from the app-detail call.
 */
package com.selnedor.lib.apps.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnedor.lib.config.AppPreferences;

public class AdsLoader {
    public AdSize adSize = AdSize.BANNER;
    private Context context;
    private Activity activity;
    private View rootView;
    private int containerId;
    private boolean adsEnabled = true;
    private AdView bannerView;
    private InterstitialAd interstitial;
    private AdListener adListener;

    public AdsLoader(Context context) {
        this.context = context;
    }

    public void setAdContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public ViewGroup getAdContainer() {
        View view = rootView != null ? rootView.findViewById(containerId)
                : activity != null ? activity.findViewById(containerId) : null;
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    public void setVisibility(int visibility) {
        ViewGroup container = getAdContainer();
        if (container != null) container.setVisibility(visibility);
    }

    /**
     * Enabling starts loading; disabling drops the banner and hides the container.
     */
    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
        if (enabled) {
            load();
        } else {
            destroy();
            setVisibility(View.GONE);
        }
    }

    /**
     * Mode 0, the only one the screens ask for: the banner and the interstitial.
     */
    public void request(int mode) {
        load();
    }

    public void load(Activity activity) {
        attach(activity);
        load();
    }

    public void load() {
        if (!adsEnabled) return;
        ViewGroup container = getAdContainer();
        if (bannerView == null && container != null) {
            bannerView = new AdView(container.getContext());
            bannerView.setAdSize(adSize);
            bannerView.setAdUnitId(AppPreferences.cachedBannerId);
            container.addView(bannerView);
            bannerView.loadAd(new AdRequest.Builder().build());
        }
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(AppPreferences.cachedInterId);
            interstitial.setAdListener(adListener);
        }
        if (!interstitial.isLoaded()) interstitial.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return adsEnabled && interstitial != null && interstitial.isLoaded();
    }

    public void showInterstitial() {
        if (isLoaded()) interstitial.show();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (interstitial != null) interstitial.setAdListener(adListener);
    }

    public void pause() {
        if (bannerView != null) bannerView.pause();
    }

    public void resume() {
        if (bannerView != null) bannerView.resume();
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            if (bannerView.getParent() instanceof ViewGroup) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView = null;
        }
    }
}
