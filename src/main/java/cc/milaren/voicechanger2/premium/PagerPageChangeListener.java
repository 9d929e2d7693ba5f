/*
 * Gives the premium ViewPager a carousel look. While the pager scrolls, onPageScrolled scales,
 * fades and shifts the views that the PageSource holds for the pages on either side of the scroll.
 * The direction is inferred from lastOffset, the previous positionOffset, so it relies on scroll
 * callbacks arriving in order. animatePages sets the resting state: the current page is full size
 * and centered, and its neighbours are at half size and pushed toward it. The page-selected,
 * scroll-state and transformPage callbacks do nothing.
 */
package cc.milaren.voicechanger2.premium;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cc.milaren.voicechanger.R;

public class PagerPageChangeListener implements ViewPager.OnPageChangeListener,ViewPager.PageTransformer{

    private float lastOffset;
    /**
     * Horizontal shift in pixels for the side pages; the constructor always replaces the 100
     * default.
     */
    private int pageOffset = 100;
    private ViewPager pager;
    private PageSource pageSource;

    public PagerPageChangeListener(int pageOffset, ViewPager viewPager, PageSource pageSource) {
        this.pager = viewPager;
        this.pageSource = pageSource;
        this.pageOffset = pageOffset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void transformPage(View view, float v) {

    }



    // Scales, fades and shifts the page being left and the page being entered as the pager scrolls.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset smaller than the last one means the scroll is moving back toward position.
        boolean reverse = this.lastOffset > positionOffset;
        int incoming = position + 1;
        float progress;
        int farPosition;
        int outgoing;
        // Going back, progress counts up toward the left page. An offset of 0.3 after 0.4 gives
        // progress 0.7, outgoing position + 1, incoming position and far page position + 2.
        if (reverse) {
            progress = 1.0f - positionOffset;
            farPosition = position + 2;
            outgoing = incoming;
            incoming = position;
        } else {
            progress = positionOffset;
            farPosition = position - 1;
            outgoing = position;
        }
        // Both pages must be below getCount; otherwise no view is touched and lastOffset is not
        // updated.
        if (incoming <= this.pageSource.getCount() - 1 && outgoing <= this.pageSource.getCount() - 1) {
            View page;
            View outgoingPage = this.pageSource.getPageView(outgoing);
            if (outgoingPage != null) {
                // Going forward at offset 0.3 from page 2, the outgoing page 2 gets scale 0.65 +
                // 0.7 times 0.35 = 0.895, backdrop alpha 0.7 and a shift of 0.3 times pageOffset.
                // The incoming page 3 gets scale 0.755, alpha 0.3 and a shift of 0.7 times
                // pageOffset.
                float remaining = 1.0f - progress;
                float scale = (float) (0.65 + (remaining * 0.35));
                outgoingPage.setScaleX(scale);
                outgoingPage.setScaleY(scale);
                // Every page view must contain R.id.layout_backdrop, since its alpha is set
                // without a null check.
                outgoingPage.findViewById(R.id.layout_backdrop).setAlpha(remaining);
                outgoingPage.setTranslationX((reverse ? -this.pageOffset : this.pageOffset) * progress);
            }
            View incomingPage = this.pageSource.getPageView(incoming);
            if (incomingPage != null) {
                float scale = (float) (0.65 + (progress * 0.35));
                incomingPage.setScaleX(scale);
                incomingPage.setScaleY(scale);
                incomingPage.findViewById(R.id.layout_backdrop).setAlpha(progress);
                incomingPage.setTranslationX((1.0f - progress) * (reverse ? -this.pageOffset : this.pageOffset));
            }
            // Updated before the far-page check, so the early return below still records it.
            this.lastOffset = positionOffset;
            // The far page lies past the outgoing page. It grows with progress and shifts the
            // opposite way, but its backdrop is left unchanged.
            if (farPosition < 0 || farPosition >= this.pageSource.getCount() || (page = this.pageSource.getPageView(farPosition)) == null) {
                return;
            }
            float scale = (float) (0.65 + (progress * 0.35));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX((1.0f - progress) * (reverse ? this.pageOffset : -this.pageOffset));
        }
    }

    /**
     * The targets match the adapter's starting layout: the next page is shifted by -pageOffset and
     * the previous page by +pageOffset. View.animate() returns the view's single
     * ViewPropertyAnimator, so the separate calls run as one animation.
     */
    public void animatePages(boolean smooth) {
        int currentItem = this.pager.getCurrentItem();
        int nextItem = currentItem + 1;
        int previousItem = currentItem - 1;
        View currentPage = this.pageSource.getPageView(currentItem);
        if (currentPage != null) {
            currentPage.animate().scaleY(1.0f);
            currentPage.animate().scaleX(1.0f);
            currentPage.animate().translationX(0.0f);
            currentPage.animate().translationY(0.0f);
        }
        if (nextItem < this.pageSource.getCount()) {
            View nextPage = this.pageSource.getPageView(nextItem);
            if (nextPage != null) {
                nextPage.animate().scaleY(0.5f);
                nextPage.animate().scaleX(0.5f);
                nextPage.animate().translationX(-this.pageOffset);
            }
        }
        if (previousItem >= 0) {
            View previousPage = this.pageSource.getPageView(previousItem);
            if (previousPage != null) {
                previousPage.animate().scaleY(0.5f);
                previousPage.animate().scaleX(0.5f);
                previousPage.animate().translationX(this.pageOffset);
            }
        }
    }
}
