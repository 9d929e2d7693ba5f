// Part of the mobile-ads stand-in (see InterstitialAd): no ad is ever loaded, shown or rewarded.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
        RewardStandIn.lastListener = listener;
    }

    /**
     * Unlike the Mobile Ads SDK, nothing is fetched: the listener set at call time only gets a
     * no-fill failure.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        RewardedVideoAdListener current = listener;
        if (current != null) mainHandler.post(() -> current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
