// Stand-in for the house-ads library's start-up hook, which can't be had here. With no server
// there is nothing to set up.
package app.core;

import android.app.Application;

public class AppInitializer {
    public static void initialize(Application application) {
    }
}
