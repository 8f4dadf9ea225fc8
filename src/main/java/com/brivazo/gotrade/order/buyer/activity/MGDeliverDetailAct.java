/*
 * Shows a parcel's tracking details: a list header with the carrier name and tracking number above
 * a list of tracking entries, all supplied through the launching intent. The order ID comes from
 * saved state when the activity is recreated and from the intent otherwise, and
 * onSaveInstanceState keeps it across recreation. Here it only feeds the page event. When the
 * intent carries no delivery info, the layout stays empty, initView is not run and no page event
 * is sent.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGDeliverAdapter;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;

import java.util.List;

/**
 * 物流信息详情页
 *
 */

public class MGDeliverDetailAct extends MGBaseLyAct {

    private ListView mLogisticListView; // 节点列表
    private TextView mLogisticNameTextView; // 物流名称
    private TextView mLogisticNumTextView; // 物流单号

    private String mOrderId;// 订单编号
    private static final String url = "https://www.shop.example/nmapi/trade/v2/order/getExpressByOrderId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle savedInstance = savedInstanceState;

        // Saved state is checked first; the intent is read only on a fresh start.
        if (savedInstance != null) {
            mOrderId = savedInstance
                    .getString("key_order_jump_to_delivery_order_id");
        } else if (getIntent() != null) {
            mOrderId = getIntent().getStringExtra(
                    "key_order_jump_to_delivery_order_id");
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Attached directly to the base body container, so findViewById in initView can reach the
        // list.
        inflater.inflate(R.layout.gotrade_act_logistic_detail, mBodyLayout,
                true);

        setMGTitle("查看物流");

        if (getIntent().hasExtra("key_order_jump_to_delivery_info")) {
            MGComplexBillData.DeliveryInfo deliveryInfo = (MGComplexBillData.DeliveryInfo) getIntent()
                    .getSerializableExtra(
                            "key_order_jump_to_delivery_info");
            // The delivery info is not stored in onSaveInstanceState; on recreation it is read
            // again from the intent.
            List<MGComplexBillData.DeliverListItem> deliverListItems = deliveryInfo
                    .getList();

            // Must run before the header texts are set, since it assigns both TextViews.
            initView();

            Resources resources = getResources();
            // Each header line is its label resource followed directly by the value.
            mLogisticNameTextView.setText(resources
                    .getString(R.string.mgtrade_logistic_name)
                    + deliveryInfo.getName());
            mLogisticNumTextView.setText(resources
                    .getString(R.string.mgtrade_logistic_num)
                    + deliveryInfo.getExpressId());

            MGDeliverAdapter mMGDeliverAdapter = new MGDeliverAdapter(
                    deliverListItems, this);
            mLogisticListView.setAdapter(mMGDeliverAdapter);

            pageEvent("go://expressinfo"
                    + "?orderId=" + mOrderId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads when restoring.
        outState.putString("key_order_jump_to_delivery_order_id",
                mOrderId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        mLogisticListView = (ListView) findViewById(R.id.logistic_listview);
        View header = getLayoutInflater().inflate(
                R.layout.gotrade_track_list_header, null);
        mLogisticNameTextView = (TextView) header
                .findViewById(R.id.logistic_name_textview);
        mLogisticNumTextView = (TextView) header
                .findViewById(R.id.logistic_num_textview);

        // The header is added before setAdapter is called in onCreate, as older ListView versions
        // reject addHeaderView once an adapter is set.
        mLogisticListView.addHeaderView(header);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
