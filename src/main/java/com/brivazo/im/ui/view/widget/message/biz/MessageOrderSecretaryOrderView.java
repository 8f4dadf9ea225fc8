/*
 * Shows an order-summary JSON message (json type 12). The card carries the first item's image,
 * title, price and quantity, plus the order time, number, status and price, and the order count
 * when there is more than one. setMessageInfo wraps the message in an OrderSecretaryOrderMessage,
 * parses it, passes it to the base view, then fills the widgets. A tap opens an order page built
 * from the order id, or the message's own order URL when that URL contains "detail4seller".
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.OrderSecretaryOrderMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 接单简报Message的UI界面
 */
public class MessageOrderSecretaryOrderView extends MessageBaseView {

    public MessageOrderSecretaryOrderView(Context context, int viewType, IMBaseMessage msgInfo) {
        super(context, viewType, msgInfo);
    }

    public MessageOrderSecretaryOrderView(Context context, boolean isMine, int viewType,
            IMBaseMessage msgInfo) {
        super(context, isMine, viewType, msgInfo);
    }

    /**
     * Public widget references, all bound in createView and written in
     * dealWithOrderSecretaryOrderMsg.
     */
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
        // The same left-hand layout is inflated whatever isMine is.
        convertView = inflater.inflate(R.layout.message_secretary_order_view_left, null);

        messageLayout = convertView.findViewById(R.id.shop_order_layout);

        goodsImage = (IMBaseImageView) convertView.findViewById(R.id.shop_order_image);
        goodsTitle = (TextView) convertView.findViewById(R.id.shop_order_title);
        goodsPrice = (TextView) convertView.findViewById(R.id.shop_order_goods_price);

        goodsCount = (TextView) convertView
                .findViewById(R.id.shop_order_goods_count);

        orderTime = (TextView) convertView.findViewById(R.id.shop_order_time);
        orderCount = (TextView) convertView.findViewById(R.id.shop_order_count);
        orderStatus = (TextView) convertView.findViewById(R.id.shop_order_status);
        orderPrice = (TextView) convertView.findViewById(R.id.shop_order_price);
        orderNum = (TextView) convertView.findViewById(R.id.shop_order_num);
        divider = convertView.findViewById(R.id.divider);
        orderDetail = (TextView) convertView.findViewById(R.id.shop_order_to_detail);

        return convertView;
    }

    @Override
    public void setMessageInfo(int viewType, IMBaseMessage msgInfo, int currentTriggerMsgPostion) {
        IMJsonMessage message = null;
        if (msgInfo instanceof IMJsonMessage && msgInfo != null) {
            message = (IMJsonMessage) msgInfo;
        }

        // Only an IMJsonMessage with json type 12 is handled; any other message returns without
        // touching the widgets.
        if (message != null && message.getJsonType() == 12) {
            OrderSecretaryOrderMessage goodOrderMessage = new OrderSecretaryOrderMessage(message);
            goodOrderMessage.parseFromDb();
            super.setMessageInfo(viewType, goodOrderMessage, currentTriggerMsgPostion);
            dealWithOrderSecretaryOrderMsg(goodOrderMessage);
        }

    }

    private void dealWithOrderSecretaryOrderMsg(final IMBaseMessage msgInfo) {
        if (msgInfo != null && msgInfo instanceof OrderSecretaryOrderMessage) {
            final OrderSecretaryOrderMessage info = (OrderSecretaryOrderMessage) msgInfo;

            goodsImage.setDefaultImageRes(2130837815);
            // The first-item fields are read without a null check, so the parsed message has to
            // provide a first item.
            goodsImage.setImageUrl(info.getFirstItem().getmImageUrl());
            goodsImage.setCenterCrop(true);

            goodsImage.setCorner(15);

            goodsTitle.setText(info.getFirstItem().getmGoodsDesc());
            goodsPrice.setText(info.getFirstItem().getmGoodsPrice());
            // The quantity is shown with an "X" prefix; a count of 3 gives "X3".
            goodsCount.setText("X" + info.getFirstItem().getmGoodsCount());

            // The order-count line and its divider appear only when the count parses to an int
            // above 1. For example "2" shows the goods_order_count text with 2 filled in. "1",
            // "0", an empty or null string and a non-numeric value such as "abc" hide both.
            String orderCountDesc = info.getmOrderCount();
            if (!TextUtils.isEmpty(orderCountDesc)) {
                int orderCountInt;
                try {
                    // A value that is not a plain integer, such as "2.0", throws
                    // NumberFormatException and falls into the hiding branch below.
                    orderCountInt = Integer.parseInt(orderCountDesc);
                    if (orderCountInt > 1) {
                        orderCount.setText(String.format(getContext().getString(R.string.goods_order_count), orderCountDesc));
                        orderCount.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        orderCount.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    orderCount.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            } else {
                orderCount.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            orderTime.setText(info.getmTime());
            orderNum.setText(info.getmOrderId());
            orderStatus.setText(info.getmOrderState());
            orderPrice.setText(info.getmOrderPrice());

            messageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With an empty order URL a tap does nothing. A URL without "detail4seller" is
                    // ignored, and a link is built from the app scheme followed by
                    // ://order?orderId= and the order id; for example id 42 ends in orderId=42.
                    // Otherwise the URL is opened as given.
                    if (!TextUtils.isEmpty(info.getmOrderUrl())) {
                        if (!info.getmOrderUrl().contains("detail4seller")) {
                            MG2Uri.toUriAct(getContext(), MGApp.sApp.getAppScheme() + "://order?orderId=" + info.getmOrderId());
                        } else {
                            MG2Uri.toUriAct(getContext(), info.getmOrderUrl());
                        }
                    }
                }
            });

        }

    }

}
