/*
 * Pull-to-refresh list of the buyer's orders for one status filter, shown with an MGOrderAdapter.
 * The first page loads through GoOrderApi with an empty cursor. Later pages are appended, using
 * the cursor the server returns, each time the last row becomes visible, until the server reports
 * the end. The isLoading flag stops a refresh and a page load from overlapping. Adapter item
 * actions open the detail and comment screens, hand payment to the host MGAllOrderAct's buyer
 * fragment, send rate-limited shipping reminders, and confirm receipt through a dialog. A runnable
 * started in the constructor and removed on detach rewrites the remaining-time text on visible
 * rows every minute.
 */
package com.brivazo.gotrade.order.buyer.view;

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

import com.ixronex.utils.ServerTimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.utils.timetrace.TimeTrace;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.MGAllOrderAct;
import com.brivazo.gotrade.order.buyer.adapter.MGOrderAdapter;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.gotrade.order.buyer.util.MG2Act;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.OrderData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;

/**
 * 买家订单列表
 *
 */
public class MGOrderListView extends RelativeLayout {

    public final static int TYPE_UNPAID = 1;
    public final static int TYPE_UNSHIP = 2;
    public final static int TYPE_UNRECEIVED = 3;
    public final static int TYPE_UNRECOMMAND = 4;
    public final static int TYPE_COMPLAINT = 5;
    public final static int TYPE_ALL = 6;
    public final static int TYPE_NEW_UNSHIP_UNRECEIVED = 8; // 统一物流的状态
    /**
     * Set from each response's isEnd. While true, moreData sends no request.
     */
    private boolean isEnd = false;
    private int mStatus;
    private Context mCtx;
    private List<OrderData> mOrderList;
    private MiniListView orderLv;
    private MGOrderAdapter orderAdapter;

    private String mTrackId;
    /**
     * Paging cursor returned by the server and passed back by moreData. initData starts again with
     * an empty cursor.
     */
    private String mbook;
    /**
     * Shared by initData and moreData so that only one list request is in flight at a time.
     */
    private boolean isLoading = false;
    private boolean mAutoInit = false;
    private MGDialog mDialog;

    /**
     * Kept in a field so the same instance can repost itself and be removed in
     * onDetachedFromWindow.
     */
    private Runnable remainTimeRunnable;

    /**
     * True when a shipping reminder may be sent. tipShip clears it and a delayed post sets it
     * back.
     */
    private boolean mColdDown = true;

    /**
     * Stores the context only. Inflation, the list, the adapter and the clock are all set up by
     * the three-argument constructor.
     */
    public MGOrderListView(Context context) {
        super(context);
        mCtx = context;
    }

    /**
     * status is one of the TYPE_ constants and is passed to the adapter and to every list request.
     * autoInit loads the first page at once instead of waiting for an initData call.
     */
    public MGOrderListView(Context context, int status, boolean autoInit) {
        super(context);
        mCtx = context;
        inflate(context, R.layout.gotrade_simple_listview, this);
        orderLv = (MiniListView) findViewById(R.id.simple_list);

        buildEmptyViewInfo(status);
        orderLv.getEmptyView();
        orderLv.getRefreshableView().setDividerHeight(0);
        // A zero divider height plus a transparent divider drawable removes the row separators.
        orderLv.getRefreshableView().setDivider(new ColorDrawable(0));

        mStatus = status;
        // Starts as an empty list so the adapter has data before the first response replaces it.
        mOrderList = new ArrayList<>();
        orderAdapter = new MGOrderAdapter(getContext(), mOrderList, mStatus);
        orderLv.setAdapter(orderAdapter);
        orderLv.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                view.getId();
            }
        });
        orderLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                initData();
            }
        });

        mAutoInit = autoInit;

        orderLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                moreData();
            }
        });
        orderAdapter.setItemOperationListener(new MGOrderAdapter.ItemOperationListener() {
            @Override
            public void select(int position) {
                toOrderDetailAct(position);
            }

            @Override
            public void pay(int position) {
                // Each item action calls neeedRefreshProfile first, which does nothing in this
                // class.
                neeedRefreshProfile();
                OrderData data = mOrderList.get(position);
                payOrder(position);
                // The order is read before payOrder so its id can be logged with the event.
                MGVegetaGlass.instance().event("0x17000011", "orderId", data.getOrderId());
            }

            @Override
            public void tip(int position) {
                neeedRefreshProfile();
                tipShip(position);
            }

            @Override
            public void check(int position) {
                neeedRefreshProfile();
                checkOrder(position);
            }

            @Override
            public void comment(int position, boolean bFirstComment) {
                neeedRefreshProfile();
                if(bFirstComment){
                    MGVegetaGlass.instance().event("0x17000009");
                }else{
                    MGVegetaGlass.instance().event("0x1700000a");
                }
                commentOrder(position, bFirstComment);

            }

            @Override
            public void toDelivery(int position) {
                toOrderDetailAct(position);
            }
        });

        // The footer is hidden during the first load. The success or failure callback then decides
        // which footer to show.
        if (mAutoInit) {
            initData();
            orderLv.hideMGFootView();
        }
        // Starts the countdown refresh right away, whether or not data has loaded.
        doRemainClock();
    }

    private void neeedRefreshProfile() {
    }

    private void doRemainClock() {
        remainTimeRunnable = new Runnable() {
            public void run() {
                if (orderLv != null) {
                    // The loop starts at child 1, and child i maps to order firstVisible + i - 1.
                    // For example, with first visible position 0, child 1 shows order 0.
                    int num = ((ListView) orderLv.getRefreshableView()).getChildCount();
                    for (int i = 1; i < num; i++) {
                        View view = ((ListView) orderLv.getRefreshableView()).getChildAt(i);
                        TextView timeTv = (TextView) view.findViewById(R.id.order_item_remain_time);
                        ImageView clockIm = (ImageView) view.findViewById(R.id.order_item_remain_clock);
                        int position = ((ListView) orderLv.getRefreshableView()).getFirstVisiblePosition() + i - 1;
                        // Stops at the first child past the end of the data or without a
                        // remaining-time view, leaving any later rows untouched.
                        if (mOrderList == null || mOrderList.size() <= position || timeTv == null) {
                            break;
                        }

                        OrderData orderData = mOrderList.get(position);
                        if (!orderData.anyInRefund) {
                            timeTv.setVisibility(View.VISIBLE);
                            clockIm.setVisibility(View.VISIBLE);
                            int createTime = orderData.createTime;
                            int delayTime = orderData.delayTime;
                            // Server time is in milliseconds and createTime is in seconds, hence
                            // the division by 1000. The remaining time is delayTime minus the
                            // seconds elapsed since creation, floored at 0.
                            long nowTime = ServerTimeUtil.currentServerTime() / 1000;
                            long gone = nowTime - createTime;
                            long timeRemainInSeconds = delayTime - gone;
                            if (timeRemainInSeconds < 0) {
                                timeRemainInSeconds = 0;
                            }
                            // Example: 93784 seconds remaining gives 1 day (86400), then 7384 left
                            // gives 2 hours (7200), then 184 left gives 3 minutes, with 4 seconds
                            // over. The text is day/hour/minute, with the day part dropped when
                            // day is 0.
                            int day = (int) (timeRemainInSeconds / (24 * 3600));

                            timeRemainInSeconds = timeRemainInSeconds - day * 24 * 3600;
                            int hour = (int) (timeRemainInSeconds / 3600);

                            // 一天以下细算到分钟
                            timeRemainInSeconds = timeRemainInSeconds - hour * 3600;
                            int min = (int) (timeRemainInSeconds / 60);

                            timeRemainInSeconds = timeRemainInSeconds - min * 60;
                            int sencond = (int) timeRemainInSeconds;
                            String remainStr;
                            if (day > 0) {
                                remainStr = day + "天" + hour + "小时" + min + "分钟";
                            } else {
                                remainStr = hour + "小时" + min + "分钟";
                            }
                            timeTv.setText(remainStr);
                        } else {
                            // Rows with any refund in progress hide both the countdown text and
                            // the clock icon.
                            timeTv.setVisibility(View.GONE);
                            clockIm.setVisibility(View.GONE);
                        }
                    }
                    // Reposts itself every minute while the list exists. A minute is the finest
                    // unit the text shows.
                    MGOrderListView.this.postDelayed(remainTimeRunnable, 60 * 1000);
                }
            }
        };
        // The first run is posted with no delay, so it runs on the next pass of the view's message
        // queue.
        this.postDelayed(remainTimeRunnable, 0);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting countdown once the view leaves the window.
        removeCallbacks(remainTimeRunnable);
    }

    private void buildEmptyViewInfo(int status) {

        Drawable emptyIcon = getResources().getDrawable(R.drawable.gotrade_orders_empty);
        // Any status without its own case, including TYPE_NEW_UNSHIP_UNRECEIVED, uses the same
        // text as TYPE_ALL.
        switch (status) {
            case TYPE_UNPAID:
                orderLv.setEmptyText(R.string.mgtrade_empty_order_unpay);
                break;
            case TYPE_UNSHIP:
                orderLv.setEmptyText(R.string.mgtrade_empty_order_unship);
                break;
            case TYPE_UNRECEIVED:
                orderLv.setEmptyText(R.string.mgtrade_empty_order_unreveive);
                break;
            case TYPE_UNRECOMMAND:
                orderLv.setEmptyText(R.string.mgtrade_empty_order_unrecommand);
                break;

            case TYPE_COMPLAINT:
                orderLv.setEmptyText(R.string.mgtrade_empty_order_complaint);
                break;

            case TYPE_ALL:
                orderLv.setEmptyText(R.string.mgtrade_empty_order_all);
                break;
            default:
                orderLv.setEmptyText(R.string.mgtrade_empty_order_all);
        }
        if (null != emptyIcon) {
            // The icon is sized to a 110dp square converted to pixels, for example 220 by 220 on a
            // screen with density 2.
            emptyIcon.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                    getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    110, getResources().getDisplayMetrics()));
            orderLv.setEmptyIcon(emptyIcon);
        }

    }

    public void initData() {
        initData(false);
    }

    /**
     * The host context must be an MGBaseLyAct, for the progress calls, and an MGAllOrderAct, for
     * the tab counts. needAnim also shows the pull-to-refresh spinner.
     */
    public void initData(boolean needAnim) {
        if (!isLoading) {
            TimeTrace.EventTimeTrace().start(mCtx, "91036", mStatus);
            ((MGBaseLyAct) getContext()).showProgress();
            isLoading = true;
            // Scrolls to the top because the whole list is about to be replaced.
            orderLv.getRefreshableView().setSelection(0);
            if (needAnim)
                orderLv.setRefreshing();
            GoOrderApi.ins().getOrderList(
                    mStatus, "", new ExtendableCallback<MGOrderData.Result>() {

                        @Override
                        public void onSuccess(MGBaseData rawData, MGOrderData.Result result) {
                            isLoading = false;
                            ((MGBaseLyAct) getContext()).hideProgress();
                            orderLv.onRefreshComplete();
                            mTrackId = result.getTrackId();
                            // The first page replaces the list instead of adding to it. A null
                            // list is handled below by showing the empty view.
                            mOrderList = result.getList();
                            isEnd = result.isEnd;
                            mbook = result.mbook;
                            orderAdapter.setData(mOrderList);
                            orderAdapter.notifyDataSetChanged();
                            // At the end, the normal footer is swapped for a "no more" footer.
                            // Otherwise a footer is shown for loading more.
                            if (isEnd) {
                                orderLv.hideMGFootView();
                                orderLv.showMGFootViewWhenNoMore();
                            } else {
                                orderLv.showMGFootView();
                            }
                            if (mOrderList == null || mOrderList.size() == 0) {
                                orderLv.showEmptyView();
                            } else {
                                orderLv.hideEmptyView();
                            }

                            // 刷新页签上的订单数量
                            if (mCtx != null) {
                                ((MGAllOrderAct) mCtx).getBuyerOrderFragment().refreshOrderNumber(result.getCount());
                            }
                            TimeTrace.EventTimeTrace().end(mCtx, "91036");
                        }

                        @Override
                        public void onFailure(int statuCode, String msg) {
                            isLoading = false;
                            ((MGBaseLyAct) getContext()).hideProgress();
                            orderLv.onRefreshComplete();
                            orderLv.hideMGFootView();
                            // On failure the old rows stay in place. Only the loading UI is reset
                            // and an empty footer is added.
                            orderLv.addEmptyFootView();
                        }
                    },
                    null);
        } else {
            // A refresh pulled while a request is in flight only stops the pull animation, so it
            // does not start a second request.
            orderLv.onRefreshComplete();
        }
    }

    private void moreData() {
        // Triggered by the last item becoming visible. It does nothing while a request runs or
        // after the server reports the end.
        if (!isLoading && !isEnd) {
            isLoading = true;
            GoOrderApi.ins().getOrderList(mStatus, mbook, new ExtendableCallback<MGOrderData.Result>() {

                @Override
                public void onSuccess(MGBaseData rawData, MGOrderData.Result result) {
                    isLoading = false;

                    if (result.getList().size() != 0) {
                        // New rows are appended to mOrderList, so this needs the list that
                        // initData stored to be non-null.
                        mOrderList.addAll(result.getList());
                    }

                    isEnd = result.isEnd;
                    mbook = result.mbook;

                    orderAdapter.setData(mOrderList);
                    orderAdapter.notifyDataSetChanged();
                    if (isEnd) {
                        orderLv.hideMGFootView();
                        orderLv.showMGFootViewWhenNoMore();
                    } else {
                        orderLv.showMGFootView();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {

                    // On failure isLoading is cleared and the cursor is kept, so the next
                    // last-item event retries the same page.
                    isLoading = false;
                }
            }, null);
        }
    }

    /**
     * position is an index into mOrderList as supplied by the adapter.
     */
    private void toOrderDetailAct(int position) {
        OrderData orderData = mOrderList.get(position);

        MG2Act.toOrderDetailAct((Activity) getContext(), orderData.getOrderId(), orderData.getOriginOrderId(),
                mStatus);
    }

    private void toOrderDetailActBottom(int position) {
        OrderData orderData = mOrderList.get(position);

        MG2Act.toOrderDetailAct((Activity) getContext(), orderData.getOrderId(), orderData.getOriginOrderId(),
            mStatus,true);
    }

    private void payOrder(int index) {
        OrderData data = mOrderList.get(index);
        // The pay-order id and flags go to the host fragment, which takes over the payment.
        // isUnPrePay is true only for a pre-sale order whose pre-sale status is "UN_PRE_PAY".
        if (mOrderList == null || data == null) {
            return;
        }
        String payOrderId = data.getPayOrderId();

        boolean hasMultiShops = data.hasMultiShops;
        boolean isHaigou = data.isHaigou;
        boolean isUnPrePay = data.preSale != null && "UN_PRE_PAY".equals(data.preSale.getStatus());

        ((MGAllOrderAct) mCtx).getBuyerOrderFragment().pay(payOrderId, isUnPrePay, isHaigou, hasMultiShops);

    }

    /**
     * Reminders have a 3 second cooldown. A tap during the cooldown only toasts. The accepted tap
     * posts the reset, so the cooldown ends 3 seconds after the accepted tap and is not extended.
     */
    private void tipShip(int index) {
        if (mColdDown) {
            mColdDown = false;
            GoOrderApi.ins()
                    .tipShip(mOrderList.get(index).getOrderId(), new ExtendableCallback<Object>() {

                        @Override
                        public void onSuccess(MGBaseData rawData, Object response) {
                            PinkToast.makeText(mCtx,
                                    MGOrderListView.this.getResources().getString(R.string.mgtrade_order_tip_ship),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                        }
                    });
            // Posted on this view, so the reset runs on the main thread three seconds after the
            // accepted tap, whatever the request result.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mColdDown = true;
                }
            }, 3000L);
        } else {
            PinkToast.makeText(mCtx,
                    MGOrderListView.this.getResources().getString(R.string.mgtrade_order_tip_ship_cd),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before telling the server that the order has been received.
     */
    private void checkOrder(final int index) {
        if (mOrderList == null || mOrderList.get(index) == null) {
            return;
        }
        final String orderId = mOrderList.get(index).getOrderId();

        // The dialog is built once and reused. The listener is replaced on every call so that it
        // captures the current orderId and index.
        if (mDialog == null) {
            Context context = MGOrderListView.this.getContext();
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(context);
            builder.setSubTitleText(context.getString(R.string.mgtrade_pay_check_order))
                    .setPositiveButtonText(context.getString(R.string.mgtrade_confirm))
                    .setNegativeButtonText(context.getString(R.string.mgtrade_cancel));
            mDialog = builder.build();
        }
        mDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
            @Override
            public void onOKButtonClick(MGDialog mgDialog) {
                mgDialog.dismiss();
                ((MGBaseLyAct) MGOrderListView.this.getContext()).showProgress();
                GoOrderApi.ins().checkOrder(orderId, new ExtendableCallback<Object>() {

                    @Override
                    public void onSuccess(MGBaseData rawData, Object response) {
                        ((MGBaseLyAct) MGOrderListView.this.getContext()).hideProgress();
                        // Only a response that passes BaseApi.checkData reloads the list and opens
                        // the first-comment screen for the same index.
                        if (BaseApi.checkData(rawData)) {
                            initData();
                            commentOrder(index, true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ((MGBaseLyAct) MGOrderListView.this.getContext()).hideProgress();
                    }
                });

            }

            @Override
            public void onCancelButtonClick(MGDialog mgDialog) {
            }
        });
        mDialog.show();
    }

    private void commentOrder(int index, boolean bFirstComment) {
        // Bounds and null checks make an out-of-range index do nothing. bFirstComment chooses
        // between the first-comment and the append-comment screen, both opened from the host's
        // buyer fragment.
        if (mOrderList != null && index < mOrderList.size() && mOrderList.get(index) != null) {
            String orderId = mOrderList.get(index).getOrderId();
            if (bFirstComment) {
                MG2Act.toOrderCommentAct(((MGAllOrderAct) mCtx).getBuyerOrderFragment(), orderId);
            } else {
                MG2Act.toAppendOrderCommentAct(((MGAllOrderAct) mCtx).getBuyerOrderFragment(), orderId);
            }
        }

    }
}
