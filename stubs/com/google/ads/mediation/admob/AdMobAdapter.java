// Part of the mobile-ads stand-in (see InterstitialAd): no ad is ever loaded, shown or rewarded.
// The app names this adapter only as a class literal for its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
