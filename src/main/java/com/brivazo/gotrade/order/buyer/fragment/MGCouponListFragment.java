/*
 * Shows a pull-to-refresh, paged list of coupons fetched through GoOrderApi with the "coupon"
 * kind, with the fragment itself acting as the refresh and last-item listener. A refresh calls
 * reqInitData, which replaces the rows, and reaching the last row calls reqMoreData, which appends
 * the page after the saved cursor. mNowLoading keeps one request in flight at a time, and
 * onRequestOver updates the progress, empty and footer views once a response arrives. The rows,
 * cursor and end flag survive recreation through the saved-instance bundle.
 */
package com.brivazo.gotrade.order.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGCouponListAdapter;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.uikit.listview.MiniListView;

import java.util.ArrayList;

public class MGCouponListFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private MiniListView mListView;
    private MGCouponListAdapter mAdapter;
    /**
     * True between sending a request and onRequestOver; a refresh or load-more arriving in that
     * window is dropped.
     */
    private boolean mNowLoading;
    /**
     * Latest end-of-list flag from the server; blocks reqMoreData and selects the no-more footer.
     */
    private boolean mIsEnd;
    /**
     * Shared with the adapter; callbacks mutate it and then notify the adapter.
     */
    private ArrayList<CouponData> mDataList;
    /**
     * Cursor returned as mbook and passed back to fetch the following page.
     */
    private String mBook;
    private View mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list written under this key in onSaveInstanceState; the cast matches
            // the ArrayList stored there.
            mDataList = (ArrayList<CouponData>) savedInstanceState
                    .getSerializable("mDataList");
            mBook = savedInstanceState.getString("mBook");
            mIsEnd = savedInstanceState.getBoolean("mIsEnd");
        } else {
            mDataList = new ArrayList<CouponData>();
        }
        // Created before any view exists so the same adapter and list outlive view rebuilds.
        mAdapter = new MGCouponListAdapter(getActivity(), mDataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gotrade_coupon_listview, container, false);

        mListView = (MiniListView)view.findViewById(R.id.listview);
        // Held only as a reference; the empty icon and text below are set through the list view
        // itself.
        mEmptyView = mListView.getEmptyView();
        mListView.setEmptyIcon(R.drawable.gotrade_coupon_empty_icon);
        mListView.setEmptyText(R.string.mgtrade_empty_coupon_shop);
        mListView.setAdapter(mAdapter);
        mListView.disableDivider();
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Requests data only when nothing is held, so a view rebuild with cached rows shows them
        // without a network call.
        if (mDataList.size() == 0) {
            reqInitData();
        }
        return view;
    }

    private void reqInitData() {
        if (mNowLoading) {
            // A refresh that arrives while busy still stops the pull indicator, so the spinner
            // does not stay on screen.
            mListView.onRefreshComplete();
            return;
        }

        if (getActivity() != null) {
            mNowLoading = true;
            ((MGBaseAct)getActivity()).showProgress();
            // An empty cursor asks for the first page.
            GoOrderApi.ins().getCouponList("coupon", "",
                    new ExtendableCallback<MGCouponData.Result>() {

                        @Override
                        public void onSuccess(MGBaseData data, MGCouponData.Result result) {
                            mBook = result.mbook;
                            mIsEnd = result.isEnd;
                            // Clear before adding so a refresh replaces rather than duplicates
                            // rows; a null list from the server leaves the rows empty.
                            mDataList.clear();
                            if (result.getList() != null) {
                                mDataList.addAll(result.getList());
                            }
                            mAdapter.notifyDataSetChanged();
                            onRequestOver();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            onRequestOver();
                        }
                    }, null);
        } else {
            // Detached: nothing is sent, but the pull indicator is still stopped.
            mListView.onRefreshComplete();
        }
    }

    private void reqMoreData() {
        if (mNowLoading) {
            return;
        }

        if (getActivity() != null) {
            // Once the last page is known, nothing is sent and the loading flag is not set.
            if (mIsEnd)
                return;
            mNowLoading = true;
            // Unlike the cash list, no footer is shown here while the next page loads.
            GoOrderApi.ins().getCouponList("coupon", mBook,
                    new ExtendableCallback<MGCouponData.Result>() {

                        @Override
                        public void onSuccess(MGBaseData data, MGCouponData.Result result) {
                            mBook = result.mbook;
                            mIsEnd = result.isEnd;
                            // New page is appended after the existing rows.
                            if (result.getList() != null) {
                                mDataList.addAll(result.getList());
                            }
                            mAdapter.notifyDataSetChanged();
                            onRequestOver();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            // Cursor and end flag stay as they were, so the next last-item event
                            // retries the same page.
                            onRequestOver();
                        }
                    }, null);
        }
    }

    private void showOrHideEmptyView() {
        if (mDataList == null || mDataList.size() == 0) {
            mListView.showEmptyView();
        }
    }

    /**
     * With the end reached the no-more footer is shown even when there are 0 rows; otherwise the
     * normal footer appears only when at least one row is held.
     */
    private void showOrHideFootterView() {
        if (mIsEnd) {
            mListView.showMGFootViewWhenNoMore();
        } else if (mDataList.size() > 0) {
            mListView.showMGFootView();
        }
    }

    /**
     * Called from all four callbacks; skipped while detached, since it needs the MGBaseAct to hide
     * progress. The flag is cleared last, after the views have been updated.
     */
    private void onRequestOver() {
        if (getActivity() != null) {
            ((MGBaseAct)getActivity()).hideProgress();
            showOrHideEmptyView();
            showOrHideFootterView();
            mListView.onRefreshComplete();
            mNowLoading = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Must stay in step with the keys read in onCreate.
        outState.putSerializable("mDataList", mDataList);
        outState.putBoolean("mIsEnd", mIsEnd);
        outState.putString("mBook", mBook);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLastItemVisible() {
        // Paging is triggered by the last row becoming visible; reqMoreData decides whether a
        // request is actually sent.
        reqMoreData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always goes through reqInitData, which restarts from the first page.
        reqInitData();
    }
}
