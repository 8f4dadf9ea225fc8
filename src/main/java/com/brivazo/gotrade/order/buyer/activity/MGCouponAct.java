/*
 * Shows the buyer's vouchers on swipeable pages with a tab strip and an underline indicator. When
 * the init config supplies a coupon URL, it also shows a title-bar button that opens that URL in a
 * web view. onCreate inflates the layout into the base body and sets up the button, then runs
 * initView before initData, because initData binds the adapter and the indicators to the views
 * that initView looks up. Page selections, the starting page and button taps each send an
 * analytics event. A launch URI whose path starts with "/coupon" opens on the second page.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGCouponPageAdapter;
import com.brivazo.gotrade.order.buyer.util.MG2Act;
import com.brivazo.utils.MGVegetaGlass;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class MGCouponAct extends MGBaseLyAct implements View.OnClickListener {

    public static final int COUPON_STATUS_NORMAL = 0;
    public static final int COUPON_STATUS_USED = 1;
    public static final int COUPON_STATUS_TIMEOUT = 2;
    public static final String TYPE_CASH = "cash";
    public static final String TYPE_COUPON = "coupon";

    private MGCouponPageAdapter pageAdapter;
    //优惠券进入的布局
    private RelativeLayout couponLayout;
    //优惠券和现金券的tab
    private TabPageIndicator mIndicator;
    private UnderlinePageIndicator mUnderlinePageIndicator;
    //优惠券和现金券的容器
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then added to the base class's body container, so the XML
        // root's layout params are not resolved against mBodyLayout.
        couponLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.gotrade_mg_coupon_act, null);
        mBodyLayout.addView(couponLayout);
        mTitleTv.setText(R.string.mgtrade_coupon_title);

        String url = MGInitConfig.getInstance().getCouponUrl();
        // The button is shown only if a URL is configured at creation. onClick checks again
        // because it reads the config anew.
        if (!TextUtils.isEmpty(url)) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(R.string.mgtrade_coupon_active);
            mRightBtn.setOnClickListener(this);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }

        initView();
        initData();
        pageEvent();
    }

    private void initView() {
        mViewPager = (ViewPager) couponLayout.findViewById(R.id.coupon_view_pager);
        mIndicator = (TabPageIndicator) couponLayout.findViewById(R.id.indicator);
        mUnderlinePageIndicator =  (UnderlinePageIndicator)couponLayout.findViewById(R.id.underline_indicator);
    }

    private void initData() {
        // Takes the platform fragment manager, not the support one, plus this activity.
        pageAdapter = new MGCouponPageAdapter(this.getFragmentManager(), MGCouponAct.this);
        mViewPager.setAdapter(pageAdapter);
        mIndicator.setViewPager(mViewPager);
        mUnderlinePageIndicator.setViewPager(mViewPager);
        // Keeps the underline drawn at all times instead of fading it out when paging stops.
        mUnderlinePageIndicator.setFades(false);
        // Each indicator makes itself the pager's single page-change listener on binding. The
        // underline indicator is bound last, so it receives page changes and forwards them to this
        // listener.
        mUnderlinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        MGVegetaGlass.instance().event("18001");
                        break;
                    default:
                        MGVegetaGlass.instance().event("18002");
                        break;
                }

                // The tab strip no longer hears page changes from the pager, so it is moved to the
                // selected page here.
                MGCouponAct.this.mIndicator.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        Uri uri = getIntent().getData();
        if (uri != null) {
            String path = uri.getPath();
            // A path of "/coupon" or "/couponlist" selects page 1. Any other path, or no URI,
            // leaves page 0.
            if (!TextUtils.isEmpty(path) && path.startsWith("/coupon")) {
                mViewPager.setCurrentItem(1);
            }
        }

        // Selecting page 1 above goes through the listener and logs that page's event. Staying on
        // page 0 is not a change, so the first page's event is sent here by hand.
        if (mViewPager.getCurrentItem() == 0) {
            MGVegetaGlass.instance().event("18001");
        }
    }

    /**
     * Maps a page index to its page-event URI: 0 to the cash list, 1 to the coupon list. Any other
     * index sends nothing.
     */
    private void pageEvent(int which) {
        switch (which) {
            case 0:
                pageEvent("go://couponlist/cash");
                break;
            case 1:
                pageEvent("go://couponlist/coupon");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.right_btn) {
            // Reads the URL again at click time and logs the tap before checking it, so a tap is
            // counted even if the URL has since become empty.
            String url = MGInitConfig.getInstance().getCouponUrl();
            MGVegetaGlass.instance().event("0x11000003");
            if (!TextUtils.isEmpty(url)) {
                MG2Act.toWebViewAct(this, url, false, getString(R.string.mgtrade_coupon_active_title));
            }
        }
    }
}
