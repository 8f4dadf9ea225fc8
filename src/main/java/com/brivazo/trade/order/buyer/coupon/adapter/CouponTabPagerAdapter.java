/*
 * Supplies one fragment per tab for a view pager, choosing the fragment class from each tab's type
 * string and returning the tab's title as the page title. The tab list is held by reference and
 * can be null, in which case there are no pages.
 */
package com.brivazo.trade.order.buyer.coupon.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.brivazo.mgjtradesdk.core.api.order.buyer.data.TabData;
import com.brivazo.trade.order.buyer.coupon.fragment.MGRedPacketFragment;
import com.brivazo.trade.order.buyer.coupon.fragment.PlatformCouponFragment;
import com.brivazo.trade.order.buyer.coupon.fragment.ShopCouponFragment;

import java.util.List;

public class CouponTabPagerAdapter extends FragmentPagerAdapter {

    private List<TabData.Tab> tabs;

    private Context mContext;

    public CouponTabPagerAdapter(FragmentManager fm, List<TabData.Tab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    public CouponTabPagerAdapter(FragmentManager fm, Context context, List<TabData.Tab> tabs) {
        super(fm);
        this.mContext = context;
        this.tabs = tabs;
    }

    /**
     * "platform", "shop" and "redpackets" map to their own fragment classes, and any other type
     * falls back to PlatformCouponFragment. A null type throws NullPointerException in the string
     * switch. The fragments are created without arguments, so nothing about the tab is passed to
     * them here.
     */
    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        final String type = tabs.get(i).type;
        switch (type) {
            case "platform":
                fragment = new PlatformCouponFragment();
                break;
            case "shop":
                fragment = new ShopCouponFragment();
                break;
            case "redpackets":
                fragment = new MGRedPacketFragment();
                break;
            default:
                fragment = new PlatformCouponFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The superclass result is discarded; the title always comes from the tab at this
        // position.
        super.getPageTitle(position);
        return tabs.get(position).title;
    }
}
