// Part of the mobile-ads stand-in (see InterstitialAd): no ad is ever loaded, shown or rewarded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Mobile Ads SDK, nothing is fetched: the AdListener, if any, only gets a no-fill
     * failure.
     */
    public void loadAd(AdRequest request) {
        AdRequest.failLater(listener);
    }

    public void loadAds(AdRequest request, int count) {
        AdRequest.failLater(listener);
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
