/*
 * Shows a pull-to-refresh, paged list of coupons fetched through GoOrderApi with the "cash" kind.
 * onCreate restores or creates the backing list and binds it to the adapter. onCreateView wires
 * pull-down to reqInitData, which replaces the rows, and reaching the last row to reqMoreData,
 * which appends the next page using the cursor from the previous response. Both requests share
 * mNowLoading so only one runs at a time, and both finish in onRequestOver, which updates the
 * progress, empty and footer views and clears the flag. The rows, end flag and cursor are carried
 * across recreation by onSaveInstanceState.
 */
package com.brivazo.gotrade.order.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGCouponCashListAdapter;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.uikit.listview.MiniListView;

import java.util.ArrayList;

public class MGCouponCashFragment extends Fragment {
    private MiniListView mListView;
    private MGCouponCashListAdapter mAdapter;
    /**
     * Set when a request is sent and cleared in onRequestOver; both request methods return early
     * while it is true.
     */
    private boolean mNowLoading;
    /**
     * Copied from the latest response; once true, reqMoreData sends nothing more and the footer
     * switches to its no-more state.
     */
    private boolean mIsEnd;
    /**
     * The same list instance the adapter was built with, so callbacks change it in place and then
     * call notifyDataSetChanged rather than handing the adapter a new list.
     */
    private ArrayList<CouponData> mDataList;
    /**
     * Paging cursor taken from each response's mbook and sent back with the next reqMoreData call;
     * null until the first response arrives.
     */
    private String mBook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the list stored under the same key in onSaveInstanceState; the unchecked cast
            // holds because that method stores this ArrayList of CouponData.
            mDataList = (ArrayList<CouponData>) savedInstanceState
                    .getSerializable("mDataList");
            mBook = savedInstanceState.getString("mBook");
            mIsEnd = savedInstanceState.getBoolean("mIsEnd");
        } else {
            mDataList = new ArrayList<CouponData>();
        }
        // Built in onCreate rather than onCreateView, so a rebuilt view reuses the same adapter
        // over mDataList.
        mAdapter = new MGCouponCashListAdapter(getActivity(), mDataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gotrade_coupon_cashview, container, false);

        mListView = (MiniListView)view.findViewById(R.id.cash_listview);
        mListView.setEmptyIcon(R.drawable.gotrade_cash_empty_icon);
        mListView.setEmptyText(R.string.mgtrade_empty_coupon_cash);
        mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        mListView.getRefreshableView().setDivider(null);
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        reqInitData();
                    }
                });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                reqMoreData();
            }
        });
        mListView.setAdapter(mAdapter);
        // The footer starts hidden; showOrHideFootterView or reqMoreData show it later.
        mListView.hideMGFootView();

        // With no rows (first creation, or a restored empty list) a load starts; when rows survive
        // a view rebuild or restore, no request is sent and only the footer state is reapplied.
        if (mDataList.size() == 0) {
            reqInitData();
        } else {
            showOrHideFootterView();
        }
        return view;
    }

    private void reqInitData() {
        if (mNowLoading) {
            return;
        }

        // The progress call casts the activity to MGBaseAct, so nothing is sent while the fragment
        // is detached.
        if (getActivity() != null) {
            mNowLoading = true;
            ((MGBaseAct)getActivity()).showProgress();
            // A null cursor asks for the first page.
            GoOrderApi.ins().getCouponList("cash", null,
                    new ExtendableCallback<MGCouponData.Result>() {

                        @Override
                        public void onSuccess(MGBaseData data, MGCouponData.Result result) {
                            mBook = result.mbook;
                            mIsEnd = result.isEnd;
                            // Clearing first makes a pull-to-refresh replace the rows instead of
                            // appending duplicates; if the response list is null the rows end up
                            // empty.
                            mDataList.clear();
                            if (result.getList() != null) {
                                mDataList.addAll(result.getList());
                                mListView.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                            onRequestOver();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            onRequestOver();
                        }
                    }, null);
        }
    }

    private void reqMoreData() {
        if (mNowLoading) {
            return;
        }

        if (getActivity() != null) {
            // The server has reported the last page, so no request goes out and mNowLoading stays
            // false.
            if (mIsEnd)
                return;
            mNowLoading = true;
            // The footer acts as the loading indicator while the next page is in flight.
            mListView.showMGFootView();
            GoOrderApi.ins().getCouponList("cash", mBook,
                    new ExtendableCallback<MGCouponData.Result>() {

                        @Override
                        public void onSuccess(MGBaseData data, MGCouponData.Result result) {
                            mBook = result.mbook;
                            mIsEnd = result.isEnd;
                            // Appends, so pages accumulate in the order their responses arrive.
                            if (result.getList() != null) {
                                mDataList.addAll(result.getList());
                            }
                            mAdapter.notifyDataSetChanged();
                            onRequestOver();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            // Cursor and end flag are left unchanged, so the next last-item event
                            // asks for the same page again.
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
     * Cases: end reached with 0 rows adds the empty foot view; end reached with, say, 12 rows
     * shows the no-more footer; more pages with rows shows the normal footer; more pages with 0
     * rows leaves the footer unchanged.
     */
    private void showOrHideFootterView() {
        if (mIsEnd) {
            if (mDataList.size() == 0) {
                mListView.addEmptyFootView();
            } else {
                mListView.showMGFootViewWhenNoMore();
            }
        } else if (mDataList.size() > 0) {
            mListView.showMGFootView();
        }
    }

    /**
     * Shared tail of every success and failure callback; runs only while attached, because hiding
     * progress needs the MGBaseAct. Empty and footer views are updated before the refresh
     * indicator is stopped and the flag cleared.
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
        // Keys must match the ones read back in onCreate.
        outState.putSerializable("mDataList", mDataList);
        outState.putBoolean("mIsEnd", mIsEnd);
        outState.putString("mBook", mBook);
        super.onSaveInstanceState(outState);
    }
}
