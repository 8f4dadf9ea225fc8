package com.brivazo.mgjpfbasesdk.event;

import com.brivazo.mgjpfbasesdk.banner.PFBannerPager;

/**
 * A banner's close icon was tapped: the page showing its pager removes the banner.
 */
public class BannerRemoveEvent {
    public final PFBannerPager pager;

    public BannerRemoveEvent(PFBannerPager pager) {
        this.pager = pager;
    }
}
