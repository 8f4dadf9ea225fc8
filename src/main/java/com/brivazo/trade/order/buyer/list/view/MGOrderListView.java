/*
 * Shows one tab of a buyer's order list, filtered by a status code, with pull-to-refresh, paging
 * and per-order actions. initData fetches the first page and replaces the list, while loadNextPage
 * appends pages using the cursor from the last response. A shared isLoading flag keeps these two
 * requests from overlapping. The same orderList is handed to OrderListAdapter, whose callbacks
 * route pay, remind, confirm-receipt, review, logistics and detail taps back here by list
 * position. A self-rescheduling task refreshes payment countdown labels on visible rows every
 * minute until the view is detached. Several paths cast the context to MGAllOrderAct, so that
 * activity must host the view.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.TimeOffset;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.utils.timetrace.TimeTrace;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ShopOrderData;
import com.brivazo.trade.order.MGAllOrderAct;
import com.brivazo.trade.order.buyer.list.adapter.OrderListAdapter;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.utils.PageTimingTracker;

import java.util.ArrayList;
import java.util.List;

public class MGOrderListView extends RelativeLayout {

    /**
     * Status codes are stored in mStatus and sent with every list request, the timing trace and
     * order-detail navigation. setEmptyState maps each code to its empty-list message, and
     * TYPE_CLOSED and any unknown code fall back to the all-orders message.
     */
    public static final int TYPE_ALL = 6;

    public static final int TYPE_UNPAID = 1;
    public static final int TYPE_UNSHIPPED = 2;
    public static final int TYPE_UNRECEIVED = 3;
    public static final int TYPE_UNREVIEWED = 4;
    public static final int TYPE_REFUND = 5;
    public static final int TYPE_CLOSED = 8;

    private MiniListView listView;
    private OrderListAdapter orderAdapter;
    /**
     * Paging cursor copied from the latest response and sent back by loadNextPage. The first-page
     * request always sends an empty string instead.
     */
    private String page;
    /**
     * Set from the latest response. Once it is true, loadNextPage does nothing until a refresh
     * reports more pages.
     */
    private boolean isEnd = false;
    /**
     * Shared by initData and loadNextPage so that only one list request is in flight. Each
     * callback clears it on both success and failure.
     */
    private boolean isLoading = false;
    /**
     * A refresh replaces this list wholesale and paging appends to it. Adapter positions index
     * into it, and the countdown task reads it every minute.
     */
    private List<BuyerOrderListData> orderList;
    private int mStatus;
    private boolean autoLoad = false; // auto-load first page data on create

    private Context mCtx;
    /**
     * Built on first use and then reused. Its click listener is replaced on every confirmReceipt
     * call, so the OK action uses the latest order id and position.
     */
    private ConfirmDialog confirmDialog;
    private boolean remindAllowed = true;
    /**
     * Kept so that onDetachedFromWindow can remove the pending post, since the task reposts itself
     * on each run.
     */
    private Runnable countdownTask;

    /**
     * Created only when autoload is true, and set to null after the first success or failure, so
     * only the first load is timed.
     */
    private PageTimingTracker orderTracker;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeCallbacks(countdownTask);
    }

    /**
     * Runs at once and then every 60,000 ms, updating the remaining-time label on each visible
     * order row that needs one.
     */
    private void startCountdown() {
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (null == listView) {
                    return;
                }

                int childCount = listView.getRefreshableView().getChildCount();
                for (int i = 1; i < childCount; i++) {
                    View convertView = listView.getRefreshableView().getChildAt(i);
                    TextView remainTimeView = (TextView) convertView
                            .findViewById(R.id.order_remain_time);
                    ImageView countDownImageView = (ImageView)convertView.findViewById(R.id.count_down_icon);
                    // Child i maps to order index first visible position + i - 1, where the -1
                    // removes the list's header row. For example, with the header first visible,
                    // child 1 shows order 0.
                    int position = listView.getRefreshableView().getFirstVisiblePosition() + i - 1;//remove header
                    // Stops at the first child that is beyond the loaded orders or has no
                    // remain-time view, so any later children are left untouched.
                    if (orderList.size() <= position || remainTimeView==null) {
                        break;
                    }
                    BuyerOrderListData buyerOrderListData = orderList.get(position);
                    List<ShopOrderData> shopOrderDatas = buyerOrderListData.getShopOrderList();
                    // Rows that need no countdown, or have no shop orders to read an expiry from,
                    // get both views hidden. This is needed because ListView reuses row views that
                    // may still show an old label.
                    if(!buyerOrderListData.needShowRemainTime()
                            ||shopOrderDatas.size()<1){
                        remainTimeView.setVisibility(GONE);
                        countDownImageView.setVisibility(GONE);
                        continue;
                    }
                    remainTimeView.setVisibility(VISIBLE);
                    countDownImageView.setVisibility(VISIBLE);
                    ShopOrderData shopOrderData = buyerOrderListData.getShopOrderList().get(0);

                    // Uses the expiry of the first shop order only, minus the current time divided
                    // by 1000. A negative result means the expiry has passed, so the label is
                    // hidden.
                    long leftTime = shopOrderData.expiredTime - TimeOffset.getCurrentTime()/1000;
                    if (leftTime < 0) {
                        remainTimeView.setVisibility(GONE);
                        countDownImageView.setVisibility(GONE);
                        continue;
                    }

                    // Splits the seconds into days, hours and minutes. For example, 100,000 gives
                    // 1 day (86,400), 3 hours (10,800) and 46 minutes, leaving 40 seconds that are
                    // not shown.
                    final int DAY = (int) (leftTime / (24 * 3600));
                    leftTime -= DAY * (24 * 3600);
                    final int HOUR = (int) (leftTime / 3600);
                    leftTime -= 3600 * HOUR;
                    final int MINUTE = (int) (leftTime / 60);
                    final int SECOND = (int) (leftTime - 60 * MINUTE);


                    String str = HOUR + "小时" + MINUTE + "分钟";
                    // Days appear only when at least one whole day remains; otherwise a label like
                    // 3小时46分钟 shows just hours and minutes. The example above becomes 1天3小时46分钟.
                    if (DAY > 0) {
                        str = DAY + "天" + HOUR + "小时" + MINUTE + "分钟";
                    }



                    remainTimeView.setText(str);
                }
                // Reschedules itself every minute, which is also the finest unit the label shows.
                postDelayed(countdownTask, 1 * 60000);
            }
        };
        // A zero delay queues the first update instead of running it inline during construction.
        postDelayed(countdownTask, 0);
    }

    /**
     * Builds no child views and starts no countdown, so listView stays null. Loading and the list
     * methods need the three-argument constructor.
     */
    public MGOrderListView(Context context) {
        super(context);
        mCtx = context;
    }

    /**
     * status picks the order filter. autoload starts the first request at once and also turns on
     * page-load timing.
     */
    public MGOrderListView(Context context, int status, boolean autoload) {
        super(context);
        mCtx = context;
        if (autoload) {
            orderTracker = new PageTimingTracker(MGApp.sApp.getAppScheme()+"://orderlist");
        }
        // Inflation has to come before findViewById and setEmptyState, because both need the inner
        // list view.
        inflate(context, R.layout.mgtrade_order_list_view, this);
        listView = (MiniListView)findViewById(R.id.order_list);

        setEmptyState(status);

        listView.getEmptyView();

        // A zero height plus a transparent drawable removes the row separators.
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setDivider(new ColorDrawable(0));
        mStatus = status;
        // Created before the adapter and the countdown, so both start with the same non-null list.
        orderList = new ArrayList<BuyerOrderListData>();
        orderAdapter = new OrderListAdapter(getContext(), orderList);

        listView.setAdapter(orderAdapter);

        listView.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                view.getId();
            }
        });

        // A pull-down calls initData(false), since the gesture already shows the refresh
        // indicator.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> listPullToRefreshBase) {
                initData();
            }
        });
        autoLoad = autoload;

        // Reaching the last row requests the next page. loadNextPage ignores this event while
        // loading or after the final page.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNextPage();
            }
        });

        // Every callback receives an adapter position and indexes orderList directly, so positions
        // must match the list the adapter was last given.
        orderAdapter.setActionCallback(new OrderListAdapter.OrderActionCallback() {
            @Override
            public void onPayClick(int pos) {
                beforeItemAction();
                BuyerOrderListData data = orderList.get(pos);
                // Hands the order to the fragment's pay flow, then records an event with the
                // escaped order id.
                showOrderActions(pos);
                MGVegetaGlass.instance().event("0x17000011", "orderId", data.getOrderIdEsc());
            }

            @Override
            public void onRemindShip(int pos) {
                beforeItemAction();
                remindSeller(pos);
            }

            @Override
            public void check(int pos) {
                beforeItemAction();
                confirmReceipt(pos);
            }

            @Override
            public void onRate(int pos, boolean add) {
                beforeItemAction();
                // add true leads to the first-review page and false to the append-review page,
                // each after recording a different event.
                if(add){
                    MGVegetaGlass.instance().event("0x17000009");
                }else {
                    MGVegetaGlass.instance().event("0x1700000a");
                }
                setItemChecked(pos, add);
            }

            @Override
            public void onLogisticsClick(int position) {
                // The logistics page is opened with only the escaped order id, while the detail
                // page uses both ids.
                BuyerOrderListData orderData = orderList.get(position);
                OrderNavigator.openDeliverDetail(mCtx,String.valueOf(orderData.getOrderIdEsc()));
            }

            @Override
            public void onDetailClick(int position) {
                openOrderDetail(position);
            }
        });
        // Hides the footer until the first response decides between the more-to-load and no-more
        // states.
        if (autoLoad) {
            initData();
            listView.hideMGFootView();
        }
        // Started last, after orderList exists, because the first run reads it.
        startCountdown();
    }

    private void beforeItemAction() {
    }

    private void setEmptyState(int status) {
        // The same icon is used for every status; only the message differs.
        Drawable drawable = getResources().getDrawable(R.drawable.mgtrade_order_empty);
        switch (status) {
            case TYPE_ALL:
                listView.setEmptyText(R.string.order_nodata_all);
                break;
            case TYPE_UNPAID:
                listView.setEmptyText(R.string.order_nodata_unpaid);
                break;
            case TYPE_UNSHIPPED:
                listView.setEmptyText(R.string.order_nodata_unshipped);
                break;
            case TYPE_UNRECEIVED:
                listView.setEmptyText(R.string.order_nodata_unreceived);
                break;
            case TYPE_UNREVIEWED:
                listView.setEmptyText(R.string.order_nodata_unreviewed);
                break;
            case TYPE_REFUND:
                listView.setEmptyText(R.string.order_nodata_refund);
                break;
            default:
                listView.setEmptyText(R.string.order_nodata_all);
                break;
        }
        // Bounds are set to 110 dp square converted to pixels, for example 220 by 220 px at a
        // display density of 2.0.
        if (drawable != null) {
            drawable.setBounds(0, 0,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()),
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()));

            listView.setEmptyIcon(drawable);
        }
    }


    /**
     * Refreshes without forcing the loading indicator. Used by pull-down and after a confirmed
     * receipt.
     */
    public void initData() {
        initData(false);
    }

    /**
     * Reloads the first page and replaces the whole list. While any load is in flight the call
     * only ends the pull-down indicator. It scrolls to the top before requesting.
     */
    public void initData(boolean showLoadingProgress) {
        if (!isLoading) {
            if (null != orderTracker) {
                orderTracker.markRequestStart();
            }
            // Starts a timing trace keyed by the status, which handleOrderList ends with the same
            // key on success.
            TimeTrace.EventTimeTrace().start(mCtx, "91036", mStatus);
            isLoading = true;
            // Jumps to the top before the list is replaced.
            listView.getRefreshableView().setSelection(0);
            if (showLoadingProgress) {
                listView.setRefreshing();
            }
            // An empty page string asks for the first page.
            BillApi.getInstance().getOrderList(mStatus, "", new ExtendableCallback<OrderListData>() {
                @Override
                public void onSuccess(MGBaseData rawData, OrderListData data) {
                    handleOrderList(rawData, data);
                }
                public void handleOrderList(MGBaseData rawData, OrderListData data) {
                    isLoading = false;
                    if (null != orderTracker) {
                        orderTracker.markRequestEnd();
                    }
                    listView.onRefreshComplete();
                    // A null response is replaced by a fresh OrderListData so its fields can be
                    // read below. A null list is then handled by the empty-view check.
                    if (data == null) {
                        data = new OrderListData();
                    }

                    // The adapter gets the response's own list object, so later pages append to
                    // it.
                    orderList = data.getList();
                    isEnd = data.isEnd;
                    page = data.page;
                    orderAdapter.setData(orderList);
                    orderAdapter.notifyDataSetChanged();

                    // On the final page the footer shows a no-more marker; otherwise it shows the
                    // load-more footer.
                    if (isEnd) {
                        listView.hideMGFootView();
                        listView.showMGFootViewWhenNoMore();
                    } else {
                        listView.showMGFootView();
                    }
                    if (orderList == null || orderList.size() == 0) {
                        listView.showEmptyView();
                    } else {
                        listView.hideEmptyView();
                    }

                    // Pushes the per-status counts from the response to the host fragment, which
                    // requires mCtx to be an MGAllOrderAct.
                    if (null != mCtx) {
                        ((MGAllOrderAct) mCtx).getOrderListFragment().updateCountInfo(data.getCountInfo());
                    }
                    TimeTrace.EventTimeTrace().end(mCtx, "91036");

                    // Marks the first frame and then drops the tracker, so later refreshes are not
                    // timed.
                    if (null != orderTracker) {
                        orderTracker.markFirstFrame();
                        orderTracker = null;
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Keeps whatever orders were already loaded, but shows the empty view with an
                    // empty footer.
                    isLoading = false;
                    orderTracker = null;
                    orderAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    listView.hideMGFootView();
                    listView.addEmptyFootView();
                    listView.showEmptyView();
                }
            }, null);
        } else {
            // Ends a pull-down started during another request, so the spinner does not stay up.
            listView.onRefreshComplete();
        }
    }

    /**
     * Requests the page after the saved cursor. Does nothing while any request is running or after
     * the final page.
     */
    private void loadNextPage() {
        if (!isLoading && !isEnd) {

            isLoading = true;
            BillApi.getInstance().getOrderList(mStatus, page, new ExtendableCallback<OrderListData>() {
                @Override
                public void onSuccess(MGBaseData rawData, OrderListData data) {
                    handleNextPage(rawData, data);
                }

                public void handleNextPage(MGBaseData rawData, OrderListData data) {
                    isLoading = false;
                    // Appends only non-empty pages, then takes the new cursor and end flag, so the
                    // next last-row event asks for the following page.
                    if (data.getList().size() != 0) orderList.addAll(data.getList());
                    isEnd = data.isEnd;
                    page = data.page;
                    orderAdapter.setData(orderList);
                    orderAdapter.notifyDataSetChanged();
                    if (isEnd) {
                        listView.hideMGFootView();
                        listView.showMGFootViewWhenNoMore();
                    } else {
                        listView.showMGFootView();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Only clears the flag and leaves the cursor unchanged, so the next last-row
                    // event retries the same page.
                    isLoading = false;
                }
            }, null);
        }
    }

    /**
     * Passes both order ids and the tab status. The context must be an Activity.
     */
    private void openOrderDetail(int pos) {
        BuyerOrderListData data = orderList.get(pos);
        OrderNavigator.openOrderDetail((Activity)getContext(),data.getOrderIdEsc(),data.getOrderId(),mStatus);
    }

    private void showOrderActions(int pos) {
        int OrderNormal = 0;
        int PREPAY = 2;
        BuyerOrderListData data = orderList.get(pos);
        if (orderList == null || data == null) {
            return;
        }
        // Works out the payment options for the host fragment. For example, two shop orders whose
        // first carries tag HT give isMultiShop true and orderType 2, while no shop orders or an
        // untagged first give type 0. isTaxIncluded is true only when the stage status equals
        // UN_PRE_PAY.
        boolean isMultiShop = data.getShopOrderList().size() > 1;
        int orderType = (data.getShopOrderList().size() == 0 || !
                data.getShopOrderList().get(0).hasOrderTag("HT")) ? OrderNormal : PREPAY;
        boolean isTaxIncluded = "UN_PRE_PAY".equals(data.getOrderStageInfo().getStageStatus());
        ((MGAllOrderAct) mCtx).getOrderListFragment().payOrder(data, isTaxIncluded, orderType, isMultiShop);

    }

    /**
     * Throttles reminders. A tap while remindAllowed is false only shows a wait toast. The accepted
     * tap schedules the reset 3 seconds later, so another reminder is possible 3 seconds after it.
     */
    private void remindSeller(int pos) {
        if (remindAllowed) {
            remindAllowed = false;
            // Uses the raw order id. On failure, the toast shows the message returned by the
            // request.
            BillApi.getInstance().remind(orderList.get(pos).getOrderId(), new ExtendableCallback<Object>() {
                @Override
                public void onSuccess(MGBaseData rawData, Object data) {
                    PinkToast.makeText(mCtx, getResources().getString(R.string.mgtrade_order_remind_succeed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int code, String msg) {
                    PinkToast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
                }
            });
            // The reset is timed from the tap, not from the response, so it happens even while the
            // request is still pending.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    remindAllowed = true;
                }
            }, 3000L);
        } else {
            PinkToast.makeText(mCtx, getResources().getString(R.string.mgtrade_order_wait_remind), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation, then confirms receipt on the server. On success it refreshes the list
     * and opens the review page for the same position.
     */
    private void confirmReceipt(final int pos) {
        if (orderList == null || orderList.get(pos) == null) {
            return;
        }
        // Read before the dialog is shown, so the OK handler acts on this order even if the list
        // changes meanwhile.
        final String orderId = orderList.get(pos).getOrderId();
        Context context = getContext();
        if (confirmDialog == null) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
            String subTitle = context.getString(R.string.mgtrade_order_detail_confirm_take_over_dialog_content);
            String leftText = context.getString(R.string.pink_ok);
            String rightText = context.getString(R.string.pink_cancel);
            builder.setSubTitleText(subTitle).setPositiveButtonText(leftText).setNegativeButtonText(rightText);
            confirmDialog = builder.build();
        }
        // Set on every call, replacing the previous listener, because the reused dialog must act
        // on the order just tapped.
        confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                // Dismisses the dialog first, then blocks with the host activity's progress
                // indicator, which requires the context to be an MGBaseLyAct.
                dialog.dismiss();
                ((MGBaseLyAct) getContext()).showProgress();
                BillApi.getInstance().confirmReceive(orderId, new ExtendableCallback<Object>() {
                    @Override
                    public void onSuccess(MGBaseData rawData, Object data) {
                        ((MGBaseLyAct) getContext()).hideProgress();
                        // Runs only when checkData accepts the raw response. The refresh is
                        // asynchronous, so setItemChecked still reads the old list at pos.
                        if (BaseApi.checkData(rawData)) {
                            initData();
                            setItemChecked(pos, true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ((MGBaseLyAct) getContext()).hideProgress();
                    }
                });
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog dialog) {
            }
        });
        confirmDialog.show();
    }

    /**
     * Ignores out-of-range or null entries. add true opens the first-review page and false the
     * append-review page, both through the host fragment with the escaped order id.
     */
    private void setItemChecked(int pos, boolean add) {
        if (orderList == null || pos >= orderList.size() || orderList.get(pos) == null) {
            return;
        }
        String orderId = orderList.get(pos).getOrderIdEsc();
        if (add) {
            OrderNavigator.openOrderCommentFromFragment(((MGAllOrderAct) mCtx).getOrderListFragment(), orderId);
        } else {
            OrderNavigator.openAppendOrderCommentFromFragment(((MGAllOrderAct) mCtx).getOrderListFragment(),orderId);
        }
    }

}
