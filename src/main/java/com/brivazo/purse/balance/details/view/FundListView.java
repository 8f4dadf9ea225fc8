/*
 * Shows one paged fund-transaction list inside a pull-to-refresh list view, with the list type
 * fixed at construction. The constructor builds the list and wires two actions: pull-to-refresh
 * reloads the first page, and reaching the last item loads the next page. It then starts the first
 * load itself. Both loads call TransactionModel.loadTransactionList with the type and a paging
 * cursor (null first, the stored mbook afterward). They share the isLoading guard, so only one
 * request runs at a time. A successful first page is also posted on the bus as a FundListEvent,
 * and item clicks open a detail screen chosen by the type.
 */
package com.brivazo.purse.balance.details.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.details.adapter.FundListAdapter;
import com.brivazo.purse.balance.details.detail.RefundDetailAct;
import com.brivazo.purse.balance.details.detail.TradeDetailFragment;
import com.brivazo.purse.balance.details.detail.WithdrawDetailFragment;
import com.brivazo.purse.balance.details.model.TransactionModel;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.FundListData;
import com.brivazo.purse.data.FundListItemData;
import com.brivazo.uikit.listview.MGListView;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class FundListView extends RelativeLayout {
    /**
     * List type codes given to the constructor and forwarded to loadTransactionList and
     * FundListEvent; item clicks open a detail screen only for TRADE, WITHDRAW and REFUND.
     */
    public final static int TYPE_TRADE = 0;
    public final static int TYPE_RECHARGE = 1;
    public final static int TYPE_WITHDRAW = 2;
    public final static int TYPE_REFUND = 3;

    private int mType;
    private MGListView listView;
    private FundListAdapter adapter;
    /**
     * Rows on screen: replaced by each first page, appended to by each next page, and indexed by
     * click position, so it must stay the same list the adapter was last given.
     */
    private List<FundListItemData> items;

    /**
     * Set when a request starts and cleared in every success and error callback; while it is true,
     * initData and loadNextPage do nothing.
     */
    private boolean isLoading = false;
    /**
     * Paging cursor from the latest response, sent back to fetch the page after it.
     */
    private String mbook;
    /**
     * Set from the server's isEnd flag; once true, loadNextPage stops requesting.
     */
    private boolean isEnd = false;
    @Inject
    TransactionModel transactionModel;
    @Inject
    Bus bus;

    public FundListView(Context context, int type) {
        super(context);
        // Injection has to run before the initData call at the end of the constructor, which uses
        // transactionModel and bus.
        PurseComponentHolder.getComponent().injectFundList(this);

        listView = new MGListView(context);
        listView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.purse_trade_item_divider));
        listView.getRefreshableView().setFooterDividersEnabled(false);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        // One-pixel dividers, with none drawn around header or footer views.
        listView.getRefreshableView().setDividerHeight(1);

        mType = type;
        items = new ArrayList<>();

        adapter = new FundListAdapter(context);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                initData();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNextPage();
            }
        });

        adapter.setOnItemClickListener(new FundListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // The adapter reports a position, which is read back from items, so the adapter
                // must hold the same list.
                FundListItemData item = items.get(position);
                // Rows without a detail id open nothing, and a recharge list has no branch, so its
                // clicks open nothing either.
                if(!TextUtils.isEmpty(item.getDetailId())) {
                    if (mType == TYPE_WITHDRAW) { // 转账方式为提现才跳转提现详情
                        WithdrawDetailFragment.start(context, item.getDetailId());
                    } else if(mType == TYPE_REFUND) {
                        Intent intent = new Intent(context, RefundDetailAct.class);
                        intent.putExtra("refundId", item.getDetailId());
                        // The flag travels as the string "1" or "0" rather than as a boolean.
                        intent.putExtra("isFi", item.isFi() ? "1" : "0");
                        intent.putExtra("isFromWeb", false);
                        context.startActivity(intent);
                    } else if(mType == TYPE_TRADE) {
                        TradeDetailFragment.start(context, items.get(position).getDetailId());
                    }
                }
            }
        });

        addView(listView);

        // Before any result arrives, the loading footer is hidden and an empty footer stands in
        // its place.
        listView.hideMGFootView();
        listView.addEmptyFootView();

        initData();
    }

    public void initData() {
        // The public no-argument form always shows the pull-to-refresh indicator.
        initData(true);
    }


    public void initData(boolean isRefresh) {
        if (!isLoading) {
            // Jumps back to the top, since the first page replaces everything below it.
            listView.getRefreshableView().setSelection(0);
            isLoading = true;
            if (isRefresh) {
                // With isRefresh false, the reload runs without showing the refresh indicator.
                listView.setRefreshing();
            }
            // A null cursor asks for the first page.
            transactionModel.loadTransactionList(mType, null).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onFirstPage((FundListData) o);
                }

                public void onFirstPage(FundListData data) {
                    isLoading = false;
                    listView.onRefreshComplete();
                    // A null response clears the loading state but leaves the list, cursor and end
                    // flag as they were, and posts no event.
                    if(data == null) return;
                    bus.post(new FundListEvent(mType, data));
                    items = data.getList();
                    mbook = data.getMbook();
                    isEnd = data.isEnd;

                    adapter.setData(items);
                    adapter.notifyDataSetChanged();

                    // The last page shows the no-more footer; otherwise the loading footer stays
                    // visible so the next page can be triggered.
                    if (isEnd) {
                        listView.hideMGFootView();
                        listView.showMGFootIconAndTxWhenNoMore(getResources().getDrawable(R.drawable.lib_img_icon_fucre_natork), "\u6ca1\u6709\u66f4\u591a\u4e86\u54e6~");
                    } else {
                        listView.showMGFootView();
                    }
                    // The empty view depends only on this first page, because later pages can only
                    // add rows.
                    if(items == null || items.size() == 0) {
                        listView.showEmptyView();
                    } else {
                        listView.hideEmptyView();
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onFirstPageError((Throwable) o);
                }

                // On failure the rows already shown stay, and the footer goes back to the empty
                // footer.
                public void onFirstPageError(Throwable throwable) {
                    isLoading = false;
                    listView.onRefreshComplete();
                    listView.hideMGFootView();
                    listView.addEmptyFootView();
                }
            });
        }
    }

    private void loadNextPage() {

        // Skips the request while any load is running or after the last page; for example, a fling
        // that reports the last item twice starts only one request.
        if (!isLoading && !isEnd) {
            isLoading = true;
            transactionModel.loadTransactionList(mType, mbook).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onNextPage((FundListData) o);
                }

                public void onNextPage(FundListData data) {
                    isLoading = false;
                    listView.onRefreshComplete();
                    if(data == null) return;
                    // An empty page adds no rows but still advances the cursor and end flag, so a
                    // later last-item event asks for the following page.
                    if(data.getList() != null && data.getList().size() != 0) {
                        // items can be null here when the first page returned a null list.
                        if (items == null) items = new ArrayList<>();
                        items.addAll(data.getList());
                    }
                    mbook = data.getMbook();
                    isEnd = data.isEnd;

                    adapter.setData(items);
                    adapter.notifyDataSetChanged();

                    if (isEnd) {
                        listView.hideMGFootView();
                        listView.showMGFootIconAndTxWhenNoMore(getResources().getDrawable(R.drawable.lib_img_icon_fucre_natork), "\u6ca1\u6709\u66f4\u591a\u4e86\u54e6~");
                    } else {
                        listView.showMGFootView();
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onNextPageError((Throwable) o);
                }

                // isEnd and mbook are left unchanged, so the next time the last item shows, the
                // same page is requested again.
                public void onNextPageError(Throwable throwable) {
                    isLoading = false;
                    listView.onRefreshComplete();
                    listView.hideMGFootView();
                    listView.addEmptyFootView();
                }
            });
        }

    }
}
