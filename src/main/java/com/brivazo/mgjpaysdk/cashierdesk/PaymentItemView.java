/*
 * A row view for one payment of the desk. The constructor inflates the layout from getLayoutId and
 * finds the icon, title, description and select mark. setPaymentItem keeps the item and binds it,
 * and setSelected keeps the mark's state in step with the row's.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;

/**
 * One payment of the desk: its icon, title and description, and a mark while it is the chosen
 * one. A disabled payment can't be chosen.
 */
public class PaymentItemView extends LinearLayout {
    protected WebImageView iconView;
    protected TextView titleView;
    protected TextView descView;
    protected ImageView selectIcon;
    private CheckoutDataV4.PaymentItem paymentItem;

    public PaymentItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set and must not rely on them; its layout must still contain
        // the four ids looked up below.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        iconView = (WebImageView) findViewById(R.id.payment_item_icon);
        titleView = (TextView) findViewById(R.id.payment_item_title);
        descView = (TextView) findViewById(R.id.payment_item_desc);
        selectIcon = (ImageView) findViewById(R.id.payment_item_select_icon);
    }

    protected int getLayoutId() {
        return R.layout.payment_item;
    }

    public void setPaymentItem(CheckoutDataV4.PaymentItem item) {
        paymentItem = item;
        bindItem(item);
    }

    public CheckoutDataV4.PaymentItem getPaymentItem() {
        return paymentItem;
    }

    protected void bindItem(CheckoutDataV4.PaymentItem item) {
        CheckoutDataV4.Data data = item.getData();
        // Set first, because the title and description read isEnabled() below so they grey out
        // with the row.
        setEnabled(!data.isDisabled);
        ViewUtil.setVisible(iconView, data.icon != null);
        if (data.icon != null) {
            iconView.setImageUrl(data.icon);
        }
        titleView.setText(data.title);
        descView.setText(data.getDesc());
        ViewUtil.setVisible(descView, data.getDesc() != null && data.getDesc().length() > 0);
        ViewUtil.setEnabled(titleView, isEnabled());
        ViewUtil.setEnabled(descView, isEnabled());
        // The mark is always shown; whether it looks chosen comes from setSelected with the item's
        // isChecked.
        ViewUtil.show(selectIcon);
        setSelected(data.isChecked);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        selectIcon.setSelected(selected);
    }
}
