// Part of the house-ads stand-in (see promo.redirect.RemoteAdConfig): a promoted app.
package app.model;

public class ItemAd {
    private final String title;
    private final String iconUrl;
    private final String packageName;

    public ItemAd(String title, String iconUrl, String packageName) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
