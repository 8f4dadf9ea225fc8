/*
 * Pages a two-tab coupon screen. Position 0 builds the cash coupon fragment and 1 builds the
 * coupon list fragment. The tab titles come from string resources that need a Context.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.fragment.MGCouponCashFragment;
import com.brivazo.gotrade.order.buyer.fragment.MGCouponListFragment;

public class MGCouponPageAdapter extends FragmentPagerAdapter {

    private Context mContext;
    /**
     * Title order matches the page order in getItem, and the array length sets the page count.
     */
    private int[] mTitles = new int[] {
            R.string.mgtrade_title_cash_volumes,
            R.string.mgtrade_title_coupon_volumes
    };

    public MGCouponPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public MGCouponPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new MGCouponCashFragment();
                break;
            case 1:
                fragment = new MGCouponListFragment();
                break;
            // Positions outside 0 and 1 fall back to the cash fragment.
            default:
                fragment = new MGCouponCashFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);

        // The modulo keeps the index inside the title array. The lookup uses mContext, which only
        // the two-argument constructor sets.
        String label = mContext.getString(mTitles[position % mTitles.length]);

        return label;
    }
}
