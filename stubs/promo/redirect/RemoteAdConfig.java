// Stand-in for the house-ads library's remote settings (promo.redirect), which can't be had here.
// There is no server: the lists stay empty and every flag stays off. A loader that filled them would
// post RedirectEvent afterwards.
package promo.redirect;

import android.content.Context;

import app.core.model.Track;
import app.model.BannerAd;
import app.model.ItemAd;

import java.util.ArrayList;
import java.util.List;

public class RemoteAdConfig {
    /** Track.getTrackNumber() of a dialog app shown as text; any other value is shown as an image. */
    public static final int TYPE_TEXT = 1;

    public static List<BannerAd> banners = new ArrayList<>();
    public static boolean bannerEnabled;
    public static List<ItemAd> moreApps = new ArrayList<>();
    public static boolean moreListEnabled;
    public static boolean itemAdEnabled;
    public static boolean dialogAdsEnabled;
    public static List<Track> dialogApps = new ArrayList<>();

    /** The library would ask its server here; with none, the settings stay as they are. */
    public static void init(Context context) {
    }
}
