// Part of the mobile-ads stand-in (see com.google.android.gms.ads.InterstitialAd): no video is ever
// shown here, so no reward comes by itself. Only a test's own call delivers one, as if the user had
// watched the last requested rewarded video to its end and closed it.
package com.google.android.gms.ads.reward;

public final class RewardStandIn {
    static RewardedVideoAdListener lastListener;

    private RewardStandIn() {
    }

    public static void watchLastVideo() {
        lastListener.onRewarded(new RewardItem() {
        });
        lastListener.onRewardedVideoCompleted();
        lastListener.onRewardedVideoAdClosed();
    }
}
