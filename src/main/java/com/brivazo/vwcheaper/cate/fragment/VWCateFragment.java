/*
 * Shows a pull-to-refresh list of categories from a fixed endpoint and passes the server's search
 * tip to the host activity. The layout is built once and cached, and every load goes through
 * getCateData, which mIsRefreshing limits to one request at a time. On success a non-empty tip
 * becomes the host's search key, otherwise the key is cleared. On failure the host restores its
 * previous key. Both outcomes end in onRequestOver, which hides the progress, decides on the empty
 * view and finishes the pull.
 */
package com.brivazo.vwcheaper.cate.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.uikit.listview.MGRecycleListView;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.api.VWApi;
import com.brivazo.vwcheaper.cate.VWCateIndexAct;
import com.brivazo.vwcheaper.cate.adapter.VWCateAdapter;
import com.brivazo.vwcheaper.cate.data.CateIndexData;
import com.garvebex.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VWCateFragment extends MGBaseFragment {

    private MGRecycleListView mCateList;
    private boolean mIsRefreshing;
    private static final String REQ_URL = "http://www.shop.example/xmapi/system/v1/cate/index";
    private List<CateIndexData.CateItem> mDataList;
    private boolean mIsNeedEmpty;
    private VWCateAdapter mAdapter;
    private MGBaseLyAct mActivity;
    /**
     * This is the same activity as mActivity, cast so the search-key methods can be reached. The
     * host must be both an MGBaseLyAct and a VWCateIndexAct, or onCreateView throws
     * ClassCastException.
     */
    private VWCateIndexAct mCateActivity;
    private View mLy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first request run only while no cached view exists, so returning to this
        // fragment reuses the loaded list.
        if (mLy == null) {
            mActivity = (MGBaseLyAct)getActivity();
            mCateActivity = (VWCateIndexAct) getActivity();
            mLy = inflater.inflate(R.layout.vw_fragment_cate, null);

            mCateList = (MGRecycleListView) mLy.findViewById(R.id.recycle_list);
            // Categories come in one response, so no load-more footer is kept.
            mCateList.removeLoadingFooter();
            mAdapter = new VWCateAdapter(getActivity());
            mCateList.setAdapter(mAdapter);
            mCateList.getRefreshView().setBackgroundColor(getResources().getColor(R.color.vw_white));
            mCateList.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onPullDown(float v) {

                }

                @Override
                public void onRefresh() {
                    getCateData();
                }

                @Override
                public void onRefreshOver(Object o) {

                }
            });
            mDataList = new ArrayList<>();
            mIsNeedEmpty = true;
            getCateData();
            pageEvent("go://category/cate");
        }
        return mLy;
    }

    private void getCateData() {
        // A second pull during a pending request is ignored. The flag is reset only by
        // onRequestOver.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            mActivity.showProgress();

            VWApi.instance().reqData(REQ_URL, null, CateIndexData.class, new UICallback<CateIndexData>() {
                @Override
                public void onSuccess(CateIndexData cateData) {
                    // Cleared first, so a successful reply with no categories does not show the
                    // empty view.
                    mIsNeedEmpty = false;
                    // Example: a tip such as "shoes" becomes the search key. An empty or null tip
                    // clears the key instead.
                    if (!TextUtils.isEmpty(cateData.getResult().tip)) {
                        mCateActivity.applySearchKey(cateData.getResult().tip);
                    } else {
                        mCateActivity.clearSearchKey();
                    }
                    inflateViewWithData(cateData);
                    onRequestOver();
                    mCateList.setFooterEnd();
                }

                @Override
                public void onFailure(int i, String s) {
                    // On failure the host puts back its earlier search key rather than clearing
                    // it.
                    mCateActivity.restoreSearchKey();
                    mIsNeedEmpty = true;
                    onRequestOver();
                }
            });
        }
    }

    private void inflateViewWithData(CateIndexData result) {
        if (result == null) {
            onRequestOver();
            return;
        }

        // The adapter and mDataList are given the same list object from the response.
        if (result.result != null) {
            mAdapter.setCateIndexData(result.getResult().getList());
            mDataList.clear();
            mDataList = result.getResult().getList();
        }
    }

    /**
     * Runs on both success and failure. It clears mIsRefreshing last, so the next pull is accepted
     * only after the list state is updated.
     */
    private void onRequestOver() {
        mActivity.hideProgress();
        ShowEmpty();
        mCateList.refreshOver(null);
        mIsRefreshing = false;
    }

    /**
     * The empty view appears only after a failure while no categories are held. In every other
     * case it is hidden.
     */
    private void ShowEmpty() {
        if (mIsNeedEmpty && mDataList.size() == 0) {
            mCateList.showEmptyView();
            mIsNeedEmpty = false;
        } else {
            mCateList.hideEmptyView();
        }
    }
}
