/*
 * Shows a refund-summary JSON message (json type 13) with the first item's image and title plus
 * the refund time, refund id, status and amount. setMessageInfo wraps the message in an
 * OrderSecretaryRefundMessage, parses it, passes it to the base view, then fills the widgets. A
 * tap reads the itemOrderId query parameter from the refund URL and, if one is present, opens a
 * refund detail page for that id.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.OrderSecretaryRefundMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

import java.util.Locale;

/**
 * 退款简报Message的UI界面
 */
public class MessageOrderSecretaryRefundView extends MessageBaseView {

    public MessageOrderSecretaryRefundView(Context context, int viewType, IMBaseMessage msgInfo) {
        super(context, viewType, msgInfo);
    }

    public MessageOrderSecretaryRefundView(Context context, boolean isMine, int viewType,
            IMBaseMessage msgInfo) {
        super(context, isMine, viewType, msgInfo);
    }

    public TextView goodsCount;
    public TextView goodsTitle;
    public TextView goodsPrice;

    public IMBaseImageView goodsImage;
    public TextView orderTime;
    public TextView orderCount;
    public TextView orderStatus;
    public TextView orderPrice;
    public TextView orderNum;
    public View divider;
    public TextView orderDetail;

    public View messageLayout;

    @Override
    protected ItemPickerDialog createMenuDialog(int viewType, IMBaseMessage msgInfo, boolean isMine) {
        // disable
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        // One left-hand layout is inflated whatever isMine is.
        convertView = inflater.inflate(R.layout.message_secretary_refund_view_left, null);
        messageLayout = convertView.findViewById(R.id.shop_order_layout);

        goodsImage = (IMBaseImageView) convertView.findViewById(R.id.shop_order_image);
        goodsTitle = (TextView) convertView.findViewById(R.id.shop_order_title);
        // In this layout the time text is bound to the view with id shop_order_goods_num.
        orderTime = (TextView) convertView.findViewById(R.id.shop_order_goods_num);
        orderStatus = (TextView) convertView.findViewById(R.id.shop_order_status);
        orderPrice = (TextView) convertView.findViewById(R.id.shop_order_price);
        orderNum = (TextView) convertView.findViewById(R.id.shop_order_num);
        orderDetail = (TextView) convertView.findViewById(R.id.shop_order_to_detail);

        return convertView;
    }

    @Override
    public void setMessageInfo(int viewType, IMBaseMessage msgInfo, int currentTriggerMsgPostion) {
        IMJsonMessage message = null;
        if (msgInfo instanceof IMJsonMessage && msgInfo != null) {
            message = (IMJsonMessage) msgInfo;
        }

        // Only an IMJsonMessage with json type 13 is handled; anything else leaves the widgets
        // untouched.
        if (message != null && message.getJsonType() == 13) {
            OrderSecretaryRefundMessage goodRefundMessage = new OrderSecretaryRefundMessage(message);
            goodRefundMessage.parseFromDb();
            super.setMessageInfo(viewType, goodRefundMessage, currentTriggerMsgPostion);
            dealWithOrderSecretaryRefundMsg(goodRefundMessage);
        }

    }

    private void dealWithOrderSecretaryRefundMsg(final IMBaseMessage msgInfo) {

        if (msgInfo != null && msgInfo instanceof OrderSecretaryRefundMessage) {
            final OrderSecretaryRefundMessage info = (OrderSecretaryRefundMessage) msgInfo;

            goodsImage.setDefaultImageRes(2130837815);

            // The first-item fields are read without a null check, so the parsed message has to
            // provide a first item.
            goodsImage.setImageUrl(info.getFirstItem().getmImageUrl());
            goodsImage.setCorner(15);
            goodsImage.setCenterCrop(true);

            goodsTitle.setText(info.getFirstItem().getmGoodsDesc());

            orderTime.setText(info.getmTime());
            orderNum.setText(info.getmRefundId());
            orderStatus.setText(info.getRefundStatus());
            orderPrice.setText(info.getRefundPrice());

            messageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // itemOrderId starts empty, so an empty refund URL, a missing query parameter
                    // or a parse exception all end with no navigation.
                    String itemOrderId = "";
                    if (!TextUtils.isEmpty(info.getRefundUrl())) {

                        try {
                            // The query parameter is read from the refund URL; a URL ending in
                            // ?itemOrderId=77 yields "77".
                            Uri data = Uri.parse(info.getRefundUrl());
                            itemOrderId = data.getQueryParameter("itemOrderId");
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(itemOrderId)) {
                            // Locale.US keeps the %s formatting independent of the device locale;
                            // the extracted id becomes the page's orderId parameter.
                            UriNavigator.toUri(getContext(), String.format(
                                    Locale.US,
                                    "http://m.shop.example/x6/trade/refund/detail?orderId=%s",
                                    itemOrderId));
                        }
                    }

                }
            });

        }

    }

}
