/*
 * Lets the pager animation ask for the page count and each position's live view.
 */
package cc.milaren.voicechanger2.premium;

import android.view.View;

public interface PageSource {
    int getCount();

    View getPageView(int position);
}
