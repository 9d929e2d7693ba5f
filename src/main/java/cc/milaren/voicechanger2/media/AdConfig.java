/*
 * Static ad settings that any caller can read or reassign. It holds two delays, two limits, a
 * big-native flag, and five getters that return fixed ad unit ID strings.
 */
package cc.milaren.voicechanger2.media;

public class AdConfig {
    /**
     * 1000 * 60 = 60,000 ms, which is one minute. nativeDelay below uses the same value.
     */
    public static long interstitialDelay = 1000 * 60;
    public static long nativeDelay = 1000 * 60;
    public static boolean useBigNativeAds;

    public static long interstitialLimit = 70;
    public static long nativeLimit = 70;
    public static String getInterstitialAdUnitId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    public static String getRewardedAdUnitId() {
        return "YOUR_REWARDED_AD_UNIT_ID";
    }

    public static String getBannerAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    public static String getNativeAdUnitId() {
        return "YOUR_NATIVE_AD_UNIT_ID";
    }

    public static String getAppOpenAdUnitId() {
        return "YOUR_APP_OPEN_AD_UNIT_ID";
    }





}
