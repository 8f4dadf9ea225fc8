/*
 * Auto-scrolling pager that shows a list of BannerItem pages. setBannerData stores the list and
 * installs a new adapter that builds one BannerItemView per page, and getRealCount gives the base
 * class the true item count. setIndicator keeps a PageIndicator in step with the selected page.
 */
package com.brivazo.mgjpfbasesdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.mgjpfbasesdk.banner.data.BannerItem;
import com.brivazo.mgjpfbasesdk.banner.indicator.PageIndicator;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollViewPager;

import java.util.List;

public class PFBannerPager extends AutoScrollViewPager{

    /**
     * Null until setBannerData runs; getRealCount treats null as zero items.
     */
    private List<BannerItem> items;

    public PFBannerPager(Context context) {
        this(context, null);
    }

    public PFBannerPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PFBannerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBannerData(@NonNull List<BannerItem> list) {
        this.items = list;
        ((ViewPager) getItemView()).setAdapter(new BannerPagerAdapter());
        notifyDataSetChanged();
    }

    @Override
    protected PagerAdapter getAdapter() {
        return ((ViewPager) getItemView()).getAdapter();
    }

    @Override
    protected int getRealCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The item count is copied only once, so if a different list is set later the indicator keeps
     * the old count until setIndicator is called again.
     */
    public void setIndicator(final PageIndicator indicator) {
        indicator.setItemCount(getRealCount());
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indicator.setCurrentItem(i);
            }
        });
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With looping enabled and more than one item, the adapter reports Integer.MAX_VALUE
            // pages so swiping never reaches an end; with one item or none it reports the real
            // count, and nothing loops.
            return loopEnabled && getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the possibly huge looping position back into the list; for example, with 3
            // items, position 7 gives index 1. An empty list makes getCount return 0, so no page
            // is instantiated and this modulo never divides by zero.
            int index = position % getRealCount();
            final BannerItem item = items.get(index);
            BannerItemView itemView = new BannerItemView(container.getContext(), item, PFBannerPager.this);
            // A new view is built for each instantiation and returned as the page key, which is
            // why isViewFromObject compares by identity.
            container.addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object!= null) {
                container.removeView((View) object);
            }
        }
    }
}
