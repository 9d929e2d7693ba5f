// Part of the house-ads stand-in (see promo.redirect.RemoteAdConfig): a promoted banner.
package app.model;

public class BannerAd {
    private final String imageUrl;
    private final String packageName;
    private final String link;

    public BannerAd(String imageUrl, String packageName, String link) {
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }
}
