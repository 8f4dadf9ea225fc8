/*
 * Shows the collected-goods list as a waterfall. The factory methods give the base fragment this
 * screen's adapter and data helper, and the parse callbacks turn each response into list contents
 * and footer state. The first page replaces the adapter's data and attaches the adapter to the
 * waterfall only once; later pages append to it. mIsEnd and mBook are inherited fields, updated
 * from every page that has a result.
 */
package com.brivazo.vwcheaper.goodcollected.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellano.model.MGBaseData;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallFlowFragment;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.goodcollected.adapter.GoodsCollectedWallAdapter;
import com.brivazo.vwcheaper.goodcollected.data.GoodsCollectedData;
import com.brivazo.vwcheaper.goodcollected.datahelper.GoodsCollectedDataHelper;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallData;

public class VWGoodsCollectedFragment extends MGBaseWaterfallFlowFragment {

    private String GOODS_COLLECTED = "http://www.shop.example/xmapi/collect/v1/item/index";

    /**
     * Stays true until the adapter is first attached, so a later refresh replaces the data without
     * setting the adapter again.
     */
    private boolean mIsFirstInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mWaterfall.getRefreshView().setBackgroundColor(getResources().getColor(R.color.vw_white));
        return mContentView;
    }

    @Override
    protected MGBaseWaterfallAdapter adapterFactory() {
        return new GoodsCollectedWallAdapter(getActivity());
    }

    @Override
    protected MGBaseWaterfallDataHelper dataHelperFactory() {
        return new GoodsCollectedDataHelper(GOODS_COLLECTED);
    }

    @Override
    public void parseInitData(MGBaseData originData) {
        // Drops a response that arrives after the waterfall or the activity is gone.
        if (mWaterfall == null || getActivity() == null) {
            return;
        }
        // A null first page shows the empty view and leaves the current list as it was.
        if (originData != null) {
            GoodsCollectedData list = (GoodsCollectedData)originData;
            loadData(list);
        }else {
            mWaterfall.showEmptyView();
        }
    }

    @Override
    protected void parseMoreData(MGBaseData originData) {
        if (mWaterfall == null || getActivity() == null) {
            return;
        }
        if (!mWaterfall.isShown()) {
            mWaterfall.setVisibility(View.VISIBLE);
        }
        GoodsCollectedData list = (GoodsCollectedData)originData;
        if (list.result != null) {
            mIsEnd = list.getResult().isEnd;
            mBook = list.getResult().mbook;
            if (mIsEnd) {
                mWaterfall.hideFooter();
                mWaterfall.noMoreFooter();
            }
            // Appends rather than replaces; when the page is not the last one the footer is left
            // as it was.
            mAdapter.addData(list.result.list);
        }
    }

    /**
     * A failed load leaves the current list and footer untouched.
     */
    @Override
    public void parseFailedData() {

    }

    private void loadData(GoodsCollectedData data) {
        VWWaterfallData result = data.result;
        if (data.result != null) {
            mAdapter.setData(result.list);
            // An empty first page is still stored in the adapter, but the empty view is shown.
            if (mAdapter.getListData() == null || mAdapter.getListData().size() == 0) {
                mWaterfall.showEmptyView();
            }
            if (mIsFirstInit) {
                mWaterfall.setAdapter(mAdapter);
                mIsFirstInit = false;
            }
            // isEnd picks the footer: true hides it and shows the no-more state, false shows the
            // loading footer for the next page.
            mIsEnd = result.isEnd;
            mBook = result.mbook;
            if (mIsEnd) {
                mWaterfall.hideFooter();
                mWaterfall.noMoreFooter();
            }else{
                mWaterfall.loadingFooter();
            }
        }
    }
}
