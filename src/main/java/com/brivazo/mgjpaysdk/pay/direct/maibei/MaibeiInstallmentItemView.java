/*
 * Row view for one installment plan, filled from an InstallmentItem after layout inflation.
 * onFinishInflate looks up the child views and the three colors, so bindItem works only on an
 * inflated view. The row's selected state lives in its CheckBox, which the cashier page flips
 * through toggle, while the getters read directly from the bound item.
 */
package com.brivazo.mgjpaysdk.pay.direct.maibei;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.InstallmentItem;

public class MaibeiInstallmentItemView extends LinearLayout {
    private TextView numberText;
    private TextView eachPriceText;
    private TextView feeText;
    private CheckBox checkBox;

    /**
     * Set by bindItem. Every getter reads it, so none may be called before the row is bound.
     */
    private InstallmentItem item;

    private int mColor2;
    private int mColor3;
    private int disabledColor;

    public MaibeiInstallmentItemView(Context context) {
        super(context);
    }

    public MaibeiInstallmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numberText = (TextView) findViewById(R.id.number_text);
        eachPriceText = (TextView) findViewById(R.id.each_price_text);
        feeText = (TextView) findViewById(R.id.fee_text);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

        mColor2 = getResources().getColor(R.color.paysdk_fund_color2);
        mColor3 = getResources().getColor(R.color.paysdk_fund_color3);
        disabledColor = getResources().getColor(R.color.paysdk_item_disabled_color);
    }

    public void bindItem(InstallmentItem item) {
        this.item = item;

        numberText.setText(item.number);
        // An enabled plan draws its number and per-period price in mColor2 and its fee in mColor3.
        // A disabled plan draws all three in disabledColor.
        numberText.setTextColor(item.enable ? mColor2 : disabledColor);
        eachPriceText.setText(item.eachPrice);
        eachPriceText.setTextColor(item.enable ? mColor2 : disabledColor);
        feeText.setText(item.fee);
        feeText.setTextColor(item.enable ? mColor3 : disabledColor);
        checkBox.setChecked(item.checked);
        // The box starts from the item's checked flag and is disabled for plans that are not
        // enabled.
        checkBox.setEnabled(item.enable);
    }

    public void toggle() {
        checkBox.toggle();
    }

    public String getInstallmentId() {
        return item.installmentId;
    }

    public boolean isItemEnabled() {
        return item.enable;
    }

    public String getTotalPrice() {
        return item.totalPrice;
    }

    public String getTotalFee() {
        return item.totalFee;
    }

    public InstallmentItem getItem() {
        return item;
    }
}
