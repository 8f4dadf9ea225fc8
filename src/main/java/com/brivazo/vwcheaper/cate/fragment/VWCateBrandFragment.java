/*
 * Shows a pull-to-refresh list of brands loaded from a fixed endpoint through VWApi. The layout is
 * built once and cached, so later onCreateView calls return it without a new request. Each load,
 * whether the first or from a pull, goes through getCateBrandData, which mIsRefreshing limits to
 * one request in flight. The callback fills the adapter, then onRequestOver hides the progress,
 * decides on the empty view and ends the refresh.
 */
package com.brivazo.vwcheaper.cate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.uikit.listview.MGRecycleListView;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.api.VWApi;
import com.brivazo.vwcheaper.cate.adapter.VWCateBrandAdapter;
import com.brivazo.vwcheaper.cate.data.CateBrandData;
import com.garvebex.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VWCateBrandFragment extends MGBaseFragment {

    private MGRecycleListView mBrandList;
    private LinearLayout mLayout;
    /**
     * True while a brand request is in flight. It is set in getCateBrandData and cleared only in
     * onRequestOver.
     */
    private boolean mIsRefreshing;
    private static final String REQ_URL = "http://www.shop.example/xmapi/system/v1/brands/index";
    private List<CateBrandData.CateBrandItem> mDataList;
    /**
     * Set at first creation and on each failure, and cleared on success. ShowEmpty also clears it
     * after showing the empty view, so one failure shows that view at most once.
     */
    private boolean mIsNeedEmpty;
    private VWCateBrandAdapter mAdapter;
    private MGBaseLyAct mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached layout means inflation, adapter setup and the first request run only on the
        // first call for this fragment instance.
        if (mLayout == null) {
            // The host activity must be an MGBaseLyAct, or this cast throws ClassCastException.
            mActivity = (MGBaseLyAct)getActivity();
            mLayout = (LinearLayout) inflater.inflate(R.layout.vw_fragment_cate, null);

            mBrandList = (MGRecycleListView) mLayout.findViewById(R.id.recycle_list);
            // Brands arrive in a single response with no paging, so the load-more footer is
            // removed.
            mBrandList.removeLoadingFooter();
            mAdapter = new VWCateBrandAdapter(getActivity());
            mBrandList.setAdapter(mAdapter);
            mBrandList.getRefreshView().setBackgroundColor(getResources().getColor(R.color.vw_white));
            mBrandList.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onPullDown(float v) {

                }

                @Override
                public void onRefresh() {
                    getCateBrandData();
                }

                @Override
                public void onRefreshOver(Object o) {

                }
            });
            mDataList = new ArrayList<>();
            mIsNeedEmpty = true;
            getCateBrandData();
            pageEvent("go://category/brand");
        }
        return mLayout;
    }

    private void getCateBrandData() {
        // A pull that arrives while a request is pending is dropped. The pending request's
        // onRequestOver resets the flag.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            mActivity.showProgress();

            VWApi.instance().reqData(REQ_URL, null, CateBrandData.class, new UICallback<CateBrandData>() {
                @Override
                public void onSuccess(CateBrandData cateBrandData) {
                    // Cleared before the list is filled, so a successful reply that holds no
                    // brands does not bring up the empty view.
                    mIsNeedEmpty = false;
                    inflateViewWithData(cateBrandData);
                    onRequestOver();
                    mBrandList.setFooterEnd();
                }

                @Override
                public void onFailure(int i, String s) {
                    mIsNeedEmpty = true;
                    onRequestOver();
                }
            });
        }
    }

    private void inflateViewWithData(CateBrandData result) {
        if (result == null) {
            onRequestOver();
            return;
        }

        // A null list leaves both the adapter and mDataList as they were.
        if (result.getResult().getList() != null) {
            mAdapter.setCateBrandData(result.getResult().getList());
            mDataList.clear();
            // mDataList now refers to the response's list, and ShowEmpty checks the size of that
            // list.
            mDataList = result.getResult().getList();
        }
    }

    /**
     * This is the shared end step for both outcomes. mIsRefreshing is cleared last, so a new
     * request can start only after the progress, empty view and refresh state are updated.
     */
    private void onRequestOver() {
        mActivity.hideProgress();
        ShowEmpty();
        mBrandList.refreshOver(null);
        mIsRefreshing = false;
    }

    /**
     * Example: a failure with nothing loaded yet shows the empty view. A failure after an earlier
     * successful load keeps the old brands and hides the empty view.
     */
    private void ShowEmpty() {
        if (mIsNeedEmpty && mDataList.size() == 0) {
            mBrandList.showEmptyView();
            mIsNeedEmpty = false;
        } else {
            mBrandList.hideEmptyView();
        }
    }
}
