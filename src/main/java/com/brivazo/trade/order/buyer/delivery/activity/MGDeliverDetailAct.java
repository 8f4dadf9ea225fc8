/*
 * Shows the shipment tracking for one order. It takes the order id from the launch URI's orderId
 * query parameter or, failing that, from an intent extra, and inflates the page into the base body
 * layout. It then requests delivery info through BillApi. On success the callback puts the name
 * and express id into a list header and hands the tracking entries to DeliverListAdapter. initView
 * must bind the views before the request is sent, because the callback writes to those fields.
 */
package com.brivazo.trade.order.buyer.delivery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.brivazo.R;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGDeliveryInfoData;
import com.brivazo.trade.order.buyer.delivery.adapter.DeliverListAdapter;

public class MGDeliverDetailAct extends MGBaseLyAct {

    private static final String url = "https://www.shop.example/nmapi/trade/v2/order/getExpressByOrderId";
    private String mOrderId;
    private TextView nameText;
    private TextView expressIdText;
    private ListView expressList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUri != null) {
            mOrderId = mUri.getQueryParameter("orderId");
        } else if (getIntent() != null) {
            mOrderId = getIntent().getStringExtra("key_order_jump_to_delivery_order_id");
        }
        // A missing id becomes an empty string, so neither the request nor the page-event URI gets
        // null.
        if (TextUtils.isEmpty(mOrderId)) {
            mOrderId = "";
        }
        // The body must be inflated and attached before initView, since findViewById only searches
        // the attached hierarchy.
        LayoutInflater.from(this).inflate(R.layout.tcy_mgj_ui_delivery_detail_layout, mBodyLayout, true);
        setMGTitle("查看物流");
        initView();
        loadDeliverInfo();
        pageEvent("mgj://expressinfo?orderId=" + mOrderId);
    }

    private void loadDeliverInfo() {
        BillApi.getInstance().getDeliveryInfo(mOrderId, new ExtendableCallback<MGDeliveryInfoData.Result>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData, MGDeliveryInfoData.Result result) {
                showDeliverInfo(mgBaseData, result);
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            public void showDeliverInfo(MGBaseData data, MGDeliveryInfoData.Result result) {
                // Each header line is a string resource label with the value appended to it.
                nameText.setText(getResources().getString(R.string.delivery_name) + result.getName());
                expressIdText.setText(getResources().getString(R.string.delivery_id) + result.getExpressId());
                DeliverListAdapter adapter = new DeliverListAdapter(result.getList(), MGDeliverDetailAct.this);
                expressList.setAdapter(adapter);
            }
        });
    }

    private void initView() {
        expressList = (ListView) findViewById(R.id.delivery_detail_list);
        View header = getLayoutInflater().inflate(R.layout.tcy_mgj_ui_delivery_detail_list_header, null);
        nameText = (TextView)header.findViewById(R.id.delivery_detail_name);
        expressIdText = (TextView)header.findViewById(R.id.delivery_detail_id);
        // The header is added here, before the callback sets the adapter; older ListView versions
        // reject addHeaderView after setAdapter.
        expressList.addHeaderView(header);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The id is saved under the same key that onCreate reads from the intent extras.
        outState.putString("key_order_jump_to_delivery_order_id", mOrderId);
        super.onSaveInstanceState(outState);
    }
}
