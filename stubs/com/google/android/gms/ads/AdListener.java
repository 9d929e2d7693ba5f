// Part of the mobile-ads stand-in (see InterstitialAd): no ad is ever loaded, shown or rewarded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
