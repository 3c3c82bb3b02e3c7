/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which is not served
 * here. No ad ever loads, so only onAdFailedToLoad is ever called by the stand-in's ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
