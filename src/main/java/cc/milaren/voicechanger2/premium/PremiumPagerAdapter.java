/*
 * Supplies the premium offer pages to a ViewPager and keeps each inflated page in views, so that
 * PagerPageChangeListener can animate it through PageSource. instantiateItem fills views[position]
 * and adds the page, and destroyItem removes it and clears the slot, so getPageView gives null for
 * pages not currently held. Plan pages read the price details and failure flags from the activity
 * when they are inflated. Because getItemPosition reports every page as gone, notifyDataSetChanged
 * rebuilds them and they read that state again. Each page starts at scale 0.65 and is shifted to
 * one side unless it is the current item.
 */
package cc.milaren.voicechanger2.premium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.UpdatePremiumActivity;

public class PremiumPagerAdapter extends PagerAdapter implements PageSource{

    /**
     * One slot per position, sized to match getCount's 2000.
     */
    private View[] views = new View[2000];
    private UpdatePremiumActivity activity;
    private int pageOffset;

    public PremiumPagerAdapter(UpdatePremiumActivity activity, int pageOffset) {
        this.activity = activity;
        this.pageOffset = pageOffset;
    }

    @Override
    public View getPageView(int position) {
        return views[position] == null ? null : views[position];
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
        views[position] = null;
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so on a data change every page is dropped and
        // instantiated again.
        return -2;
    }

    @Override
    public int getCount() {
        // The fixed count lets the four page types repeat many times, with positions 0, 4, 8 and
        // so on showing the monthly page.
        return 2000;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Pages cycle through monthly, yearly, lifetime and watch-ads layouts.
        int pageType = position % 4;
        View page;
        // Position 6 gives 6 % 4 = 2 and falls to the lifetime branch below; position 5 gives the
        // yearly page and position 7 the watch-ads page.
        if (pageType == 0) {
            page = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_premium_monthly, null);
            final View titleView = page.findViewById(R.id.tv_title);
            final TextView priceView = (TextView) page.findViewById(R.id.tv_money);
            final View progressView = page.findViewById(R.id.layout_progress);
            final View errorView = page.findViewById(R.id.tv_network_error);
            // Null details mean the price has not loaded. The failure flag chooses the network
            // error over the progress view, and the title and price stay hidden until details
            // exist.
            if (activity.monthlySkuDetails == null) {
                if (activity.monthlySkuFailed) {
                    titleView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                priceView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);

                StringBuilder sb = new StringBuilder();
                sb.append("");
                // The monthly price is shown through the msg_per_month format string.
                sb.append(activity.getString(R.string.msg_per_month, activity.monthlySkuDetails.getPrice()));
                priceView.setText(sb.toString());
            }
        } else if (pageType != 1) {
            if (pageType != 3) {
                page = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_premium_lifetime, null);
                final View titleView = page.findViewById(R.id.tv_title);
                final TextView priceView = (TextView) page.findViewById(R.id.tv_money);
                final View progressView = page.findViewById(R.id.layout_progress);
                final View errorView = page.findViewById(R.id.tv_network_error);
                if (activity.lifetimeSkuDetails == null) {
                    if (activity.lifetimeSkuFailed) {
                        titleView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }
                    priceView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    priceView.setVisibility(View.VISIBLE);

                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    // The lifetime price is shown as it is, with no period text.
                    sb.append(activity.lifetimeSkuDetails.getPrice());
                    priceView.setText(sb.toString());
                }
            } else {
                // The watch-ads page has no price views to fill, but it still needs
                // layout_backdrop for the code after the branches.
                page = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_premium_watch_ads, null);
            }
        } else {
            page = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_premium_yearly, null);
            final View titleView = page.findViewById(R.id.tv_title);
            final TextView priceView = (TextView) page.findViewById(R.id.tv_money);
            final View progressView = page.findViewById(R.id.layout_progress);
            final View errorView = page.findViewById(R.id.tv_network_error);
            if (activity.yearlySkuDetails == null) {
                if (activity.monthlySkuFailed) {
                    titleView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                priceView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);

                StringBuilder sb = new StringBuilder();
                sb.append("");
                // The yearly price is shown through the msg_per_year format string.
                sb.append(activity.getString(R.string.msg_per_year, activity.yearlySkuDetails.getPrice()));
                priceView.setText(sb.toString());
            }
        }
        // getPageView later returns the page stored here, and destroyItem clears it.
        views[position] = page;
        viewGroup.addView(page);
        View backdrop = page.findViewById(R.id.layout_backdrop);
        // 0.65 is the scale the listener gives a page at the start or end of a transition, so new
        // pages match the pages already resting off to the side.
        page.setScaleX((float) 0.65);
        page.setScaleY((float) 0.65);
        backdrop.setAlpha((float) 1);
        // Pages beside the current one start shifted and without backdrop.
        if (position < activity.viewPager.getCurrentItem()) {
            page.setTranslationX((float) pageOffset);
            backdrop.setAlpha((float) 0);
        } else if (position > activity.viewPager.getCurrentItem()) {
            page.setTranslationX(-((float) pageOffset));
            backdrop.setAlpha((float) 0);
        }
        return page;
    }
}
