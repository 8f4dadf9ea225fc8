/*
 * Renders an order card in the chat list. setMessageInfo binds only IMJsonMessage instances whose
 * json type is 1: it wraps them in an OrderMessage, parses the stored fields, hands that object to
 * the base binding and then to dealWithOrderMessage. createView must run before any bind, because
 * it caches the child views that dealWithOrderMessage writes to. The order state picks the layout:
 * 1 shows price, content and the unpaid button; 2 and 3 show the content as a larger title; 4 adds
 * the rate button. Every tap is logged through EventTracker and then routed through UriNavigator
 * with the order id and state.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.OrderMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

public class MessageOrderView extends MessageBaseView {

    /**
     * Child views cached by createView and rewritten on every bind, so one inflated layout serves
     * many messages.
     */
    private IMBaseImageView mGoodsImage;
    private TextView mGoodsTitle;
    private TextView mOrderContent;
    private TextView mGoodsNowPrice;
    private Button mUnpaidBtn, mPaidBtn, mRateBtn;

    public MessageOrderView(Context context, boolean avatar_left, int itemViewType, IMBaseMessage message) {
        super(context, avatar_left, itemViewType, message);
    }

    public MessageOrderView(Context context, int itemViewType, IMBaseMessage message) {
        super(context, itemViewType, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean avatarLeft) {
        // Inflated with a null parent, so the root gets no layout params from a container at this
        // point.
        convertView = inflater.inflate(R.layout.order_layout, null);

        mGoodsImage = (IMBaseImageView) convertView.findViewById(R.id.goods_image_msg);
        mGoodsTitle = (TextView) convertView.findViewById(2131690444);
        mOrderContent = (TextView) convertView.findViewById(R.id.order_msg_content);
        mGoodsNowPrice = (TextView) convertView.findViewById(2131690448);
        mUnpaidBtn = (Button) convertView.findViewById(R.id.order_btn_unpaid);
        mPaidBtn = (Button) convertView.findViewById(R.id.order_btn_paid);
        mRateBtn = (Button) convertView.findViewById(R.id.order_rate);
        return convertView;
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean isLeft) {
        return null; //不需要弹出menu
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int msgReadState) {
        // Stays null for non-JSON messages or other json types; in that case neither the base
        // binding nor dealWithOrderMessage runs, and nothing is bound.
        OrderMessage orderMessage = null;
        if(message instanceof IMJsonMessage){
            IMJsonMessage jsMessage = (IMJsonMessage)message;
            if(jsMessage.getJsonType() == 1){
                orderMessage = new OrderMessage(jsMessage);
                // parseFromDb fills the fields that the getters below read, so it must run before
                // the base binding and the layout logic.
                orderMessage.parseFromDb();
            }
        }
        if(orderMessage != null){
            // The parsed OrderMessage is passed up instead of the raw message, so the base binding
            // sees the decoded fields.
            super.setMessageInfo(position, orderMessage, msgReadState);
            dealWithOrderMessage(orderMessage);
        }
    }

    private void dealWithOrderMessage(final OrderMessage message) {
        // Stays empty when the price is null or not an integer, so the price line then shows only
        // the currency sign.
        String formatNowPrice = "";
        if(message.getNowPrice() != null) {
            try {
                int nowPrice = Integer.valueOf(message.getNowPrice());
                // The price is stored as an integer count of hundredths. For example, "1999" gives
                // 19.99 and "100" gives "1.0", because String.valueOf prints the float as is.
                formatNowPrice = String.valueOf(nowPrice / 100f);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mGoodsTitle.setText(message.getTitle());
        mOrderContent.setText(message.getMsgContent());
        mGoodsImage.setDefaultImageRes(R.drawable.mgim_chat_pic_loading);
        mGoodsImage.setCorner(15);
        mGoodsImage.setImageUrl(message.getImageUrl());
        // Prefixes the fullwidth ￥ sign to the formatted price.
        mGoodsNowPrice.setText("\uffe5" + formatNowPrice);

        // All state-dependent views are reset before the branch, because the views are reused
        // across messages. For any state other than 1 to 4, only the image and the title remain,
        // and the title uses size 14.
        mUnpaidBtn.setVisibility(View.GONE);
        mPaidBtn.setVisibility(View.GONE);
        mRateBtn.setVisibility(View.GONE);
        mOrderContent.setVisibility(View.GONE);
        mGoodsNowPrice.setVisibility(View.GONE);
        mGoodsTitle.setTextSize(14);

        if(message.getState() == 2) {
            mGoodsNowPrice.setVisibility(View.GONE);
            mOrderContent.setVisibility(View.GONE);
            // In this state the message content replaces the goods title, at a larger text size.
            mGoodsTitle.setText(message.getMsgContent());
            mGoodsTitle.setTextSize(16);
        } else if(message.getState() == 1) {
            mUnpaidBtn.setVisibility(View.VISIBLE);
            mGoodsNowPrice.setVisibility(View.VISIBLE);
            mOrderContent.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, replacing the one from the previous
            // message. It captures this message, so the navigation uses its order id and state.
            mUnpaidBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v){
                    EventTracker.logStateEvent(message.getOrderId(), message.getJsonType(), message.getState());
                    UriNavigator.toFormattedUriWithInt(getContext(), message.getOrderId(), message.getState());
                }
            });
        } else if(message.getState() == 3) {
            mGoodsNowPrice.setVisibility(View.GONE);
            mOrderContent.setVisibility(View.GONE);
            mGoodsTitle.setText(message.getMsgContent());
            mGoodsTitle.setTextSize(16);
        } else if(message.getState() == 4) {
            mGoodsNowPrice.setVisibility(View.GONE);
            mOrderContent.setVisibility(View.GONE);
            mGoodsTitle.setText(message.getMsgContent());
            mGoodsTitle.setTextSize(16);
            // Only state 4 shows the rate button; its tap does the same logging and routing as the
            // unpaid button.
            mRateBtn.setVisibility(View.VISIBLE);
            mRateBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v){
                    EventTracker.logStateEvent(message.getOrderId(), message.getJsonType(), message.getState());
                    UriNavigator.toFormattedUriWithInt(getContext(), message.getOrderId(), message.getState());
                }
            });
        }
        // The whole bubble is clickable in every state, including states with no button, and
        // routes the same way as the buttons.
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                EventTracker.logStateEvent(message.getOrderId(), message.getJsonType(), message.getState());
                UriNavigator.toFormattedUriWithInt(getContext(), message.getOrderId(), message.getState());
            }
        });

    }
}
