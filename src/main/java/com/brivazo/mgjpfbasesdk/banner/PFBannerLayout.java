/*
 * Frame layout that inflates a banner pager and a page indicator as its children, exposes both
 * through getters, and hands itself to a BannerLayoutBinder when setData applies a CommonBanner.
 */
package com.brivazo.mgjpfbasesdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;
import com.brivazo.mgjpfbasesdk.banner.indicator.CommonBannerIndicator;

public class PFBannerLayout extends FrameLayout{

    private PFBannerPager pager;
    private CommonBannerIndicator indicator;

    public PFBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.pfsdk_view_banner_layout, this);
        // These casts depend on pfsdk_view_banner_layout containing these ids with these exact
        // view types.
        pager = (PFBannerPager) findViewById(R.id.banner_pager);
        indicator = (CommonBannerIndicator) findViewById(R.id.banner_indicator);
    }

    public void setData(@NonNull CommonBanner banner) {
        // A fresh binder is created for each call; it holds nothing but this layout, so repeated
        // calls simply reapply the given banner.
        new BannerLayoutBinder(this).bind(banner);
    }

    public PFBannerPager getPager() {
        return pager;
    }

    public CommonBannerIndicator getIndicator() {
        return indicator;
    }
}
