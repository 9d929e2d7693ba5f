// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, the pre-20 API as the app
// calls it), which no registry here serves. There is no ad server: every load reports "no fill" to its
// listener on the main thread, nothing is ever loaded or shown, and no reward is ever given.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
