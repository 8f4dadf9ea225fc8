/*
 * Pager adapter with one FundListView page per tab, four tabs in all, each titled from a string
 * resource. Page views are created once per position, cached in a SparseArray and reused. This
 * lets the fragment later call refreshPage or refreshItem to reload a page's data in place.
 */
package com.brivazo.purse.balance.details.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.purse.R;
import com.brivazo.purse.balance.details.view.FundListView;

public class DetailsPagerAdapter extends PagerAdapter {
    private Context mCtx;
    /**
     * The length of this array is the page count, and position p uses title p.
     */
    private int[] tabTitleResIds = new int[]{
            R.string.purse_balance_tab_all,
            R.string.purse_balance_tab_income,
            R.string.purse_balance_tab_payout,
            R.string.purse_balance_tab_freeze
    };
    private int currentPosition = 0;
    /**
     * Pages by position. Entries are never removed, so a page keeps its state after the pager
     * drops it.
     */
    private SparseArray<FundListView> fundListViews;

    public DetailsPagerAdapter(Context ctx) {
        this.mCtx = ctx;
        fundListViews = new SparseArray<FundListView>();
    }

    public void setCurrentPosition(int position) {
        // Positions outside 0 to getCount()-1 are ignored.
        if (position >= 0 && position < getCount()) {
            this.currentPosition = position;
        }
    }

    public int getCount() {
        return tabTitleResIds.length;
    }

    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // Position is taken modulo the tab count, so the title lookup stays in range; for example,
        // position 5 maps to title 1.
        return this.mCtx.getString(tabTitleResIds[position % tabTitleResIds.length]);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the cached view when one exists, so each position's page is built only once per
        // adapter.
        FundListView fundListView = fundListViews.get(position);
        if (fundListView == null) {
            fundListView = new FundListView(this.mCtx, position);
            fundListViews.put(position,fundListView);
        }
        container.addView(fundListView, 0);
        return fundListView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // Only detaches the view; the cached instance stays for the next instantiateItem.
            container.removeView((View) object);
        }
    }

    public void refreshPage(int currentIndex){
        this.refreshItem(currentIndex, true);
    }

    public void refreshItem(int currentIndex, boolean initFully) {
        FundListView fundListView = fundListViews.get(currentIndex);
        // Does nothing for a page whose view has not been created yet.
        if (fundListView != null){
            fundListView.initData(initFully);
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view.
        return view == object;
    }

}
