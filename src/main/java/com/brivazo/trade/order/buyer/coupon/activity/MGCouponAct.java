/*
 * Hosts a two-tab coupon screen. onCreate puts a hidden container into the inherited body layout
 * and sets the title. It shows the right-hand description button only when the config holds a
 * coupon URL, then builds the platform and shop tabs. setupTabs binds a CouponTabPagerAdapter to
 * the ViewPager and both indicators, reveals the container and installs a page listener that logs
 * an event per tab type. selectInitialTab then picks the starting page from the launching intent's
 * URI path, falling back to the first tab, using the same tabs list that the listener holds.
 */
package com.brivazo.trade.order.buyer.coupon.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.TabData;
import com.brivazo.trade.order.buyer.coupon.adapter.CouponTabPagerAdapter;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.tradecomponent.constants.TradeConstants;
import com.brivazo.utils.MGVegetaGlass;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MGCouponAct extends MGBaseLyAct implements View.OnClickListener {

    /**
     * The TYPE_ values are compared with each tab's type string, both in the page listener and
     * when the intent path picks a starting tab.
     */
    public static final String TYPE_PLATFORM = "platform";
    public static final String TYPE_SHOP = "shop";
	public static final String TYPE_REDPACKETS = "redpackets";
    public static final int INDEX_PLATFORM = 0;
    public static final int INDEX_SHOP = 1;
	public static final int INDEX_REDPACKETS = 2;

	private RelativeLayout couponLayout;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicator underlineIndicator;
    private CouponTabPagerAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Inflated with a null parent and kept GONE until setupTabs has bound the pager.
    	couponLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.order_coupon_container_act, null);
    	couponLayout.setVisibility(View.GONE);
    	mBodyLayout.addView(couponLayout);
        mTitleTv.setText(R.string.order_coupon_list);

        String url = MGInitConfig.getInstance().getCouponUrl();
        if(!TextUtils.isEmpty(url)) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(R.string.order_coupon_describtion);
            mRightBtn.setOnClickListener(this);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }

        // initView must run before buildTabs, because setupTabs uses the pager and indicators that
        // it looks up.
        initView();
        buildTabs();
    }

    private void initView(){
        viewPager = (ViewPager) couponLayout.findViewById(R.id.coupon_viewpager);
        tabIndicator = (TabPageIndicator) couponLayout.findViewById(R.id.coupon_tab_indicator);
        underlineIndicator = (UnderlinePageIndicator) couponLayout.findViewById(R.id.coupon_underline_indicator);
    }

    private void buildTabs(){
        // Only the platform and shop tabs are built, so a red-packets type finds no match in
        // findTabIndex.
        List<TabData.Tab> tabs = new ArrayList<TabData.Tab>(2);
        tabs.add(new TabData.Tab(getString(R.string.order_coupon_platform), getString(R.string.order_coupon_platform_type)));
        tabs.add(new TabData.Tab(getString(R.string.order_coupon_shop), getString(R.string.order_coupon_shop_type)));
        setupTabs(tabs);
    }

    /**
     * Binds the pager and its indicators to the tabs, then selects the initial tab.
     * @param tabs the tabs
     */
    private void setupTabs(final List<TabData.Tab> tabs){
        couponLayout.setVisibility(View.VISIBLE);
        tabAdapter = new CouponTabPagerAdapter(getFragmentManager(), this, tabs);
        viewPager.setAdapter(tabAdapter);
        tabIndicator.setViewPager(viewPager);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);
        // The pager reports page changes to the indicator bound to it last, so this listener goes
        // on the underline indicator and moves the tab strip itself at the end.
        underlineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int i) {
                int size = tabs.size();
                // Positions out of range return before the tab strip is synced; with two tabs only
                // 0 and 1 get through.
                if(i < 0 || i > size - 1){
                    return;
                }else{
                    final TabData.Tab tab = tabs.get(i);
                    // A tab without a type logs nothing and also skips the tab-strip sync, because
                    // it returns early.
                    if(tab == null || TextUtils.isEmpty(tab.type)){
                        return;
                    }
                    switch (tab.type) {
                        case TYPE_PLATFORM:
                            MGVegetaGlass.instance().event("18001");
                            break;
                        case TYPE_SHOP:
                            MGVegetaGlass.instance().event("18002");
                            break;
	                    case TYPE_REDPACKETS:
		                    break;
                    }
                }
                tabIndicator.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        selectInitialTab(tabs);
    }

    /**
     * The path checks are prefix matches tried in order, so "/coupon/list" opens the shop tab and
     * "/cash/list" the platform tab. Each branch returns, so only one page event is sent. With no
     * URI, or a null or unmatched path, control falls through to the first-tab branch below.
     */
    private void selectInitialTab(List<TabData.Tab> tabs) {
    	Uri uri = getIntent().getData();
    	if(uri != null) {
    		String path = uri.getPath();

    		if(!TextUtils.isEmpty(path) && path.startsWith("/coupon")) {
    			viewPager.setCurrentItem(findTabIndex(tabs, TYPE_SHOP));
    			// pageEvent receives the scheme URL that goes with the tab just chosen.
    			pageEvent(TradeConstants.SchemeUrls.COUPON_URL);
    			return;
    		}

    		if(!TextUtils.isEmpty(path) && path.startsWith("/cash")) {
    			viewPager.setCurrentItem(findTabIndex(tabs, TYPE_PLATFORM));
    			pageEvent(TradeConstants.SchemeUrls.CASH_COUPON_URL);
    			return;
    		}

    		if(!TextUtils.isEmpty(path) && path.startsWith("/redpackets")) {
    			viewPager.setCurrentItem(findTabIndex(tabs, TYPE_REDPACKETS));
    			pageEvent(TradeConstants.SchemeUrls.RED_PACKETS_COUPON_URL);
    			return;
    		}
    	}

    	// In the default branch the first tab decides the events. A red-packets tab sends only the
    	// page event, a shop tab also the shop event, and any other type, including null, is
    	// treated as platform.
    	if(tabs != null && !tabs.isEmpty()) {
    		TabData.Tab t = tabs.get(0);
    		if(t != null) {
    			if(TYPE_REDPACKETS.equals(t.type)) {
    				pageEvent(TradeConstants.SchemeUrls.RED_PACKETS_COUPON_URL);
    			} else if(TYPE_SHOP.equals(t.type)) {
    				pageEvent(TradeConstants.SchemeUrls.COUPON_URL);
    				MGVegetaGlass.instance().event("18002");
    			} else {
    				pageEvent(TradeConstants.SchemeUrls.CASH_COUPON_URL);
    				MGVegetaGlass.instance().event("18001");
    			}
    		}
    	}
    }

	/**
	 * Returns the position of the first tab whose type equals type, skipping null entries. An
	 * empty type, a null list or no match all give 0; for example, TYPE_REDPACKETS against the two
	 * tabs built here yields 0, the platform tab.
	 */
	private int findTabIndex(List<TabData.Tab> tabs, String type){
    	if(TextUtils.isEmpty(type)) {
    		return 0;
    	}

    	int count = tabs == null ? 0 : tabs.size();
    	for(int index = 0; index < count; index++) {
    		TabData.Tab t = tabs.get(index);
    		if(t != null && type.equals(t.type)) {
    			return index;
    		}
    	}

    	return 0;
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    /**
     *优惠券说明
     */
    @Override
    public void onClick(View view){
		// The URL is read again at click time. The click event is logged even when the URL is
		// empty, but the web page opens only when a URL exists.
		if(view.getId() == R.id.rightBtn){
			final String url = MGInitConfig.getInstance().getCouponUrl();
			MGVegetaGlass.instance().event("0x11000003");
			if(!TextUtils.isEmpty(url)) {
				OrderNavigator.openWebPage(this, url, false, getString(R.string.order_coupon_describtion_title));
			}
		}
    }
}
