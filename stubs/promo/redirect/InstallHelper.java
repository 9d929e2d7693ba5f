// Part of the house-ads stand-in (see RemoteAdConfig): opens a promoted app's store page or a link.
package promo.redirect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstallHelper {

    public static void install(Context context, String packageName) {
        try {
            openLink(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
