/*
 * Loads one order's detail from BillApi and binds it to a list whose header, rows and footer show
 * the order, with a bar of action buttons below. onCreate reads the order id and status, builds
 * the views, gives each button its own listener class and starts the first load. bind then decides
 * which buttons and the bar show. The listener classes read orderIdEsc and detailData from the
 * activity. For cancel and confirm, they hand operationCallback to BillApi, which reloads the
 * detail through orderChanged after a change.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGOrderDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.util.OrderOperationUtils;
import com.brivazo.trade.R;
import com.brivazo.trade.order.buyer.detail.adapter.OrderDetailContentAdapter;
import com.brivazo.trade.order.buyer.detail.view.MGOrderDetailFooterView;
import com.brivazo.trade.order.buyer.detail.view.MGOrderDetailHeaderView;
import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.trade.order.buyer.util.event.model.ActionEvent;

/**
 * An order's detail, opened by OrderNavigator.openOrderDetail (extras orderIdEsc, orderId,
 * key_order_mstatus, key_order_is_to_bottom) or by the order route (orderIdEsc, orderId, mStatus).
 * The header shows the state and the address, the list the shops' items, the footer the
 * promotions; the bottom buttons follow the order's state and the operations the server allows.
 */
public class OrderDetailAct extends MGBaseLyAct {

    /**
     * Package-private, like detailData, so the listener classes can read it. Every BillApi call
     * and the page event use this id, while orderId goes only to the footer.
     */
    String orderIdEsc;
    String orderId;
    /**
     * Passed to getOrderDetail; it is 6 when neither the route nor the extras give one.
     */
    int status;
    /**
     * Set only from intent extras, so a route open leaves it false. It is never reset, so every
     * reload scrolls to the bottom again.
     */
    boolean toBottom;
    /**
     * Null until the first successful load; the pay listener checks it.
     */
    MGOrderDetailData detailData;
    private ListView listView;
    private MGOrderDetailHeaderView headerView;
    private MGOrderDetailFooterView footerView;
    private OrderDetailContentAdapter adapter;
    private View bottomBar;
    private Button payButton;
    private Button cancelButton;
    private Button deleteButton;
    private Button confirmButton;
    private Button remindButton;
    private Button rateButton;
    private Button appendRateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited mUri is non-null for a route open, and its query parameters then take the
        // place of the extras. A non-numeric mStatus makes Integer.parseInt throw
        // NumberFormatException here.
        if (mUri != null) {
            orderIdEsc = mUri.getQueryParameter("orderIdEsc");
            orderId = mUri.getQueryParameter("orderId");
            String mStatus = mUri.getQueryParameter("mStatus");
            status = mStatus == null ? 6 : Integer.parseInt(mStatus);
        } else {
            orderIdEsc = getIntent().getStringExtra("orderIdEsc");
            orderId = getIntent().getStringExtra("orderId");
            status = getIntent().getIntExtra("key_order_mstatus", 6);
            toBottom = getIntent().getBooleanExtra("key_order_is_to_bottom", false);
        }
        // Inflated into the inherited body layout, so the findViewById calls below find the list
        // and the buttons.
        LayoutInflater.from(this).inflate(R.layout.mgtrade_order_detail_act, mBodyLayout, true);
        setMGTitle(R.string.mgtrade_order_detail_title);
        listView = (ListView) findViewById(R.id.order_detail_list);
        headerView = new MGOrderDetailHeaderView(this);
        footerView = new MGOrderDetailFooterView(this);
        // Header and footer are added before setAdapter, which older platform versions require of
        // addHeaderView.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        adapter = new OrderDetailContentAdapter(this);
        listView.setAdapter(adapter);
        bottomBar = findViewById(R.id.order_detail_bottom_bar);
        payButton = (Button) findViewById(R.id.order_detail_pay);
        cancelButton = (Button) findViewById(R.id.order_detail_cancel);
        deleteButton = (Button) findViewById(R.id.order_detail_delete);
        confirmButton = (Button) findViewById(R.id.order_detail_confirm);
        remindButton = (Button) findViewById(R.id.order_detail_remind);
        rateButton = (Button) findViewById(R.id.order_detail_rate);
        appendRateButton = (Button) findViewById(R.id.order_detail_append_rate);
        // The base activity's right title button becomes the share button.
        getRightBtn().setText(R.string.mgtrade_order_detail_share);
        getRightBtn().setVisibility(View.VISIBLE);
        getRightBtn().setOnClickListener(new OrderDetailAct$1(this));
        deleteButton.setOnClickListener(new OrderDetailAct$2(this));
        payButton.setOnClickListener(new OrderDetailAct$7(this));
        remindButton.setOnClickListener(new OrderDetailAct$8(this));
        confirmButton.setOnClickListener(new OrderDetailAct$9(this));
        rateButton.setOnClickListener(new OrderDetailAct$10(this));
        appendRateButton.setOnClickListener(new OrderDetailAct$11(this));
        cancelButton.setOnClickListener(new OrderDetailAct$21(this));
        // The page event's URL is built from orderIdEsc, which the lines above have already set.
        loadDetail();
        pageEvent("mgj://orderdetail?orderId=" + orderIdEsc);
    }

    /**
     * Called from onCreate and orderChanged. Each call shows progress, and both callback branches
     * hide it.
     */
    void loadDetail() {
        showProgress();
        BillApi.getInstance().getOrderDetail(status, orderIdEsc, new ExtendableCallback<MGOrderDetailData>() {
            @Override
            public void onSuccess(MGBaseData data, MGOrderDetailData result) {
                hideProgress();
                // A reply that arrives while the activity is finishing is dropped instead of being
                // bound to the views of a closing screen.
                if (!isFinishing()) {
                    bind(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                // On failure the screen keeps whatever it showed before and only the server's
                // message appears.
                PinkToast.makeText(OrderDetailAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows the order; each button shows only where the order's state or operations allow it. */
    void bind(MGOrderDetailData data) {
        // Kept for the pay listener, which reads the pay order id from it.
        detailData = data;
        headerView.bindData(data);
        adapter.setOrderStatus(data.getOrderStatus());
        adapter.setOrderDetail(data);
        String state = data.getOrderStatus();
        // The state decides four buttons. ORDER_CREATED shows pay and cancel, ORDER_PAID shows
        // remind, and ORDER_CANCELLED or ORDER_CLOSED shows delete. Any other state shows none of
        // these four.
        boolean created = "ORDER_CREATED".equals(state);
        boolean paid = "ORDER_PAID".equals(state);
        boolean closed = "ORDER_CANCELLED".equals(state) || "ORDER_CLOSED".equals(state);
        show(payButton, created);
        show(cancelButton, created);
        show(remindButton, paid);
        show(deleteButton, closed);
        // Confirm and both rate buttons depend only on the server's shop operations, not on the
        // state. For example, an ORDER_PAID order whose operations include opt_confirm_order shows
        // both remind and confirm.
        show(confirmButton, OrderOperationUtils.hasOperation("opt_confirm_order", data.getShopOrderOperations()));
        show(rateButton, OrderOperationUtils.hasOperation("opt_rate_order", data.getShopOrderOperations()));
        show(appendRateButton, OrderOperationUtils.hasOperation("opt_append_rate_order", data.getShopOrderOperations()));
        // Reads the visibility set just above, so it must follow the show calls. The bar is
        // removed when no button shows, and the footer is told whether the bar is there.
        boolean anyButton = created || paid || closed || confirmButton.getVisibility() == View.VISIBLE
                || rateButton.getVisibility() == View.VISIBLE || appendRateButton.getVisibility() == View.VISIBLE;
        bottomBar.setVisibility(anyButton ? View.VISIBLE : View.GONE);
        footerView.bind(data, orderId, anyButton);
        if (toBottom) {
            // List positions count the header first. With 3 adapter rows, the header is 0, the
            // rows are 1 to 3 and the footer is 4, which is getCount() + 1.
            listView.setSelection(adapter.getCount() + 1);
        }
    }

    private static void show(View button, boolean visible) {
        // Uses GONE rather than INVISIBLE, so hidden buttons leave no gap in the bar.
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** After a change to the order: the list is told to refresh and the detail reloads. */
    void orderChanged() {
        // The list event goes out before the reload, which shows progress again.
        MgEventHelper.getBus().post(new ActionEvent("key_order_tell_list"));
        loadDetail();
    }

    /** The callback of an order operation: a change reloads, a failure shows its message. */
    ExtendableCallback<Object> operationCallback() {
        // Returns a new callback on each call. It hides the progress that the calling listener
        // showed before its request.
        return new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
                hideProgress();
                orderChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                PinkToast.makeText(OrderDetailAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
