/*
 * Forwards a banner page click to the banner's OnItemClickListener2 with the page's item index.
 * The listener is read at click time, so one set after the pages are built still receives clicks;
 * without a listener, clicks do nothing.
 */
package com.brivazo.dy.shop.widget;

import android.view.View;

class PagerItemClickListener implements View.OnClickListener {
    final int index;
    final AutoScrollViewBanner.BannerPagerAdapter bannerPagerAdapter;

    PagerItemClickListener(AutoScrollViewBanner.BannerPagerAdapter bannerPagerAdapter, int index) {
        this.bannerPagerAdapter = bannerPagerAdapter;
        this.index = index;
    }

    @Override
    public void onClick(final View v) {

        if (bannerPagerAdapter.banner.itemClickListener != null)
        {
            bannerPagerAdapter.banner.itemClickListener.onItemClick(index);
        }
    }

}
