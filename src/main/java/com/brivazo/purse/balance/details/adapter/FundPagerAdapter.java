/*
 * Pages the four fund record tabs. Each tab is a FundListView created on first request for its
 * position and cached in a SparseArray for the adapter's lifetime. destroyItem only detaches a
 * page from the container, so a later instantiateItem re-adds the cached view, and refreshPage
 * reloads a cached page's data.
 */
package com.brivazo.purse.balance.details.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.purse.R;
import com.brivazo.purse.balance.details.view.FundListView;

/**
 * 资金记录详情页面
 * 
 */
public class FundPagerAdapter extends PagerAdapter {
    private int[] mTitles = new int[] {
            R.string.fund_list_tab_0,
            R.string.fund_list_tab_1,
            R.string.fund_list_tab_2,
            R.string.fund_list_tab_3,
    };
    private Context mCtx;

    private SparseArray<FundListView> mViewArray;
    private int mCurIndex = 0;

    public FundPagerAdapter(Context ctx) {
        mCtx = ctx;
        mViewArray = new SparseArray<FundListView>();
    }

    public void setCurIndex(int curIndex) {
        // Indexes outside 0 to 3 are ignored and the previous value is kept.
        if (curIndex >= 0 && curIndex < getCount()) {
            mCurIndex = curIndex; 
        }
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    /**
     * 设置顶部PageIndicator标题栏的信息
     */
    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);

        // The modulo keeps the index inside the title array; for example, position 5 maps to tab
        // 1.
        String pageTitle = mCtx.getString(mTitles[position % mTitles.length]);
        return pageTitle;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the view itself, because instantiateItem returns the FundListView it
        // added.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FundListView fundListView = mViewArray.get(position);
        if (fundListView == null) {
            fundListView = new FundListView(mCtx, position);
            mViewArray.put(position, fundListView);
        }

        // A cached view is added again, so it must already have been removed by destroyItem, or
        // the container would reject a view that still has a parent.
        container.addView(fundListView, 0);
        return fundListView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView(((View) object));
        }
    }

    public void refreshPage(int curIndex) {
        refreshPage(curIndex, true);
    }

    public void refreshPage(int curIndex, boolean animation) {
        FundListView fundListView = mViewArray.get(curIndex);
        // A page that was never instantiated has nothing to refresh, so the request is ignored.
        if (fundListView != null) {
            fundListView.initData(animation);
        }
    }
}
