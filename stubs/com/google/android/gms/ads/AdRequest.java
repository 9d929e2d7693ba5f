// Part of the mobile-ads stand-in (see InterstitialAd): no ad is ever loaded, shown or rewarded.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Tells the listener, on the main thread, that no ad came back. */
    static void failLater(AdListener listener) {
        if (listener != null) mainHandler.post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
