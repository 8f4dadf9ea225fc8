/*
 * Fills the layout with one inflated row per bill, binding its checkbox, title, subtitle, amount,
 * warning tag and detail link. Checkbox changes are written back into the bill object and reported
 * through the listener set with setBillStatusChangeListenner.
 */
package com.brivazo.purse.baifumei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.purse.data.BaifumeiRepaymentBillListData;

import java.util.ArrayList;

public class BaifumeiBillListLayout extends LinearLayout{
    public BaifumeiBillListLayout(Context context) {
        super(context);
    }

    public BaifumeiBillListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface BillStatusListener{
        void onBillChanged(BaifumeiRepaymentBillListData.BillItem item);
    }
    private BillStatusListener statusListener;

    private View createBillView(final BaifumeiRepaymentBillListData.BillItem billItem){
        View billView = View.inflate(getContext(), R.layout.bf_bill_item_layout, null);

        CheckBox checkBox = (CheckBox) billView.findViewById(R.id.bf_repay_checkbox);
        if (billItem.selectionHidden){
            checkBox.setVisibility(View.GONE);
        }else {
            // Checked state is set before the listener is attached, so binding does not fire a
            // change callback.
            checkBox.setChecked(billItem.selected);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the new state into the shared item before notifying; the listener is
                    // called without a null check, so it must be set before a user can toggle a
                    // box.
                    billItem.selected = isChecked;
                    statusListener.onBillChanged(billItem);
                }
            });
        }

        TextView titleTV = (TextView) billView.findViewById(R.id.bf_bill_title);
        titleTV.setText(billItem.title);

        TextView subtitleTV = (TextView) billView.findViewById(R.id.bf_bill_sub_title);
        subtitleTV.setText(billItem.subTitle);

        // Amount is stored in hundredths: 12345 shows as "123.45"; a negative amount leaves the
        // row's layout text unchanged.
        if (billItem.amount >= 0){
            ((TextView)billView.findViewById(R.id.bf_bill_amount)).setText(String.format("%.2f", billItem.amount / 100f));
        }

        TextView tagTV = (TextView) billView.findViewById(R.id.bf_bill_state);
        // Tag shows only for a non-empty warning; otherwise it keeps the visibility from the
        // layout.
        if (billItem.warning != null && billItem.warning.length() > 0){
            tagTV.setVisibility(View.VISIBLE);
            tagTV.setText(billItem.warning);
            tagTV.setBackgroundResource(R.drawable.bf_bill_item_paid_bg);
        }


        TextView detailButton = (TextView) billView.findViewById(R.id.bf_bill_detail);
        // With no detail URL the detail view gets no click handler.
        if (billItem.detailUrl != null){
            final String detailUrl = billItem.detailUrl;
            detailButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriLauncher.toUriAct(getContext(), detailUrl);
                }
            });
        }
        return billView;
    }

    public void setData(ArrayList<BaifumeiRepaymentBillListData.BillItem> billItems){
        // Rows are appended after any existing children; nothing is removed first.
        for (int i = 0; i < billItems.size(); i ++){
            BaifumeiRepaymentBillListData.BillItem item = billItems.get(i);
            View billView = createBillView(item);
            addView(billView);
        }
    }

    public void setBillStatusChangeListenner(BillStatusListener listenner){
        statusListener = listenner;
    }
}
