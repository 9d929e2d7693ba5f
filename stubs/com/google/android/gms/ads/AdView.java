// Part of the mobile-ads stand-in (see InterstitialAd): no ad is ever loaded, shown or rewarded.
// A plain FrameLayout, so layouts can hold it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(listener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
