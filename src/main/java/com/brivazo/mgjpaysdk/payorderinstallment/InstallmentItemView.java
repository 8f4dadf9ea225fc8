/*
 * Renders one InstallmentItem as a list row, either as a compact summary or as a fee breakdown.
 * onFinishInflate looks up the child views, so the row must be inflated from a layout. bind then
 * fills those views from an item and stores the item, which the getters and isSelectable read
 * afterwards. The checkbox mirrors the item's checked flag at bind time.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpaysdk.util.PriceFormatter;

public class InstallmentItemView extends LinearLayout {
    private CheckBox checkBox;
    private TextView numberText;
    private TextView firstLabel;
    private TextView firstAmount;

    private TextView secondLabel;
    private TextView secondAmount;

    private TextView thirdLabel;
    private TextView thirdAmount;
    private TextView fourthLabel;
    private TextView fourthAmount;

    private RelativeLayout detailLayout;

    /**
     * Set by bind. Every getter and isSelectable dereference it, so calling them before the first
     * bind throws NullPointerException.
     */
    private InstallmentItem installmentItem;

    public InstallmentItemView(Context context) {
        super(context);
    }

    public InstallmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups only run when the view comes from XML inflation. With the plain
        // constructors the fields stay null and bind would throw.
        checkBox = (CheckBox) findViewById(R.id.mgjpaysdk_checkbox);
        numberText = (TextView) findViewById(R.id.mgjpaysdk_installment_number);
        firstLabel = (TextView) findViewById(R.id.mgjpaysdk_total_fee_label);
        firstAmount = (TextView) findViewById(R.id.mgjpaysdk_total_fee_value);

        secondLabel = (TextView) findViewById(R.id.mgjpaysdk_first_fee_label);
        secondAmount = (TextView) findViewById(R.id.mgjpaysdk_first_fee_amount);

        thirdLabel = (TextView) findViewById(R.id.mgjpaysdk_each_fee_label);
        thirdAmount = (TextView) findViewById(R.id.mgjpaysdk_each_fee_amount);

        fourthLabel = (TextView) findViewById(R.id.mgjpaysdk_total_price_label);
        fourthAmount = (TextView) findViewById(R.id.mgjpaysdk_total_price);

        detailLayout = (RelativeLayout) findViewById(R.id.mgjpaysdk_detail_layout);
    }

    public void bind(InstallmentItem item, boolean expanded) {
        checkBox.setChecked(item.checked);
        checkBox.setEnabled(item.enable);
        numberText.setText(item.number);
        if (expanded) {
            bindDetail(item);
        } else {
            bindSimple(item);
        }
        // The item is stored only after the views are filled, so an exception while binding keeps
        // the previously bound item.
        installmentItem = item;
    }

    /**
     * Compact form: slot one shows the formatted total price and slot two the formatted per-period
     * price. Slot three's label is hidden, and its amount gets the fee text without price
     * formatting.
     */
    private void bindSimple(InstallmentItem item) {
        firstLabel.setText(item.totalPriceLabel);
        firstAmount.setText(PriceFormatter.formatPrice(item.totalPrice));
        // A no-installment item has no per-period price, so the second pair is hidden. The else
        // branch makes the pair visible again because an earlier bind may have hidden it.
        if (item.isNoInstallmentItem()) {
            secondLabel.setVisibility(GONE);
            secondAmount.setVisibility(GONE);
        } else {
            secondLabel.setVisibility(VISIBLE);
            secondAmount.setVisibility(VISIBLE);
            secondLabel.setText(item.eachPriceLabel);
            secondAmount.setText(PriceFormatter.formatPrice(item.eachPrice));
        }
        thirdLabel.setVisibility(GONE);
        thirdAmount.setText(item.fee);
    }

    private void bindDetail(InstallmentItem item) {
        // Here the whole detail block is hidden and no text is written, so the views keep whatever
        // the layout or an earlier bind left.
        if (item.isNoInstallmentItem()) {
            detailLayout.setVisibility(GONE);
        } else {
            detailLayout.setVisibility(VISIBLE);
            secondLabel.setVisibility(VISIBLE);
            secondAmount.setVisibility(VISIBLE);
            thirdLabel.setVisibility(VISIBLE);
            firstLabel.setText(item.totalFeeLabel);
            firstAmount.setText(PriceFormatter.formatPrice(item.totalFee));
            secondLabel.setText(item.firstPriceLabel);
            secondAmount.setText(PriceFormatter.formatPrice(item.firstPrice));
            thirdLabel.setText(item.eachPriceLabel);
            thirdAmount.setText(PriceFormatter.formatPrice(item.eachPrice));
            fourthLabel.setText(item.totalPriceLabel);
            fourthAmount.setText(PriceFormatter.formatPrice(item.totalPrice));
        }
    }

    public boolean isSelectable() {
        return installmentItem.enable;
    }

    /**
     * Flips only the on-screen checkbox; installmentItem.checked is left unchanged.
     */
    public void toggle() {
        checkBox.toggle();
    }

    public String getTotalPrice() {
        return installmentItem.totalPrice;
    }

    public String getInstallmentId() {
        return installmentItem.installmentId;
    }

    public String getNumber() {
        return installmentItem.number;
    }

    public InstallmentItem getItem() {
        return installmentItem;
    }
}
