/*
 * Shows a refund notice bubble. setMessageInfo binds only IMJsonMessage instances of json type 2:
 * it parses them into a RefundMessage, passes that to the base binding and then fills the content
 * text and a rounded goods image. Tapping the image or the text logs the message state through
 * EventTracker and opens the refund detail for the order id.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.RefundMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

public class MessageRefundView extends MessageBaseView {

    /**
     * Package-private child views filled by createView. They must exist before setMessageInfo
     * runs.
     */
    TextView content;
    IMBaseImageView goodsImage;

    public MessageRefundView(Context context, boolean avatar_left, int itemViewType, IMBaseMessage message) {
        super(
                context, avatar_left, itemViewType, message);
    }

    public
    MessageRefundView(Context context, int itemViewType, IMBaseMessage message) {
        super(
                context, itemViewType, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean avatarLeft) {
        convertView = inflater.inflate(R.layout.refund_layout, null);
        goodsImage = (IMBaseImageView) convertView.findViewById(R.id.goods_image_msg);
        content = (TextView) convertView.findViewById(R.id.content_msg);
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int msgReadState) {
        // Stays null for non-JSON messages or other json types; then nothing is bound, and the
        // views keep what they showed for an earlier message.
        RefundMessage refundMessage = null;
        if(message instanceof IMJsonMessage){
            final IMJsonMessage jsMessage = (IMJsonMessage)message;
            if(jsMessage.getJsonType() == 2) {
                refundMessage = new RefundMessage(jsMessage);
                // Must parse before the getters in dealWithRefundMessage read the order id, image
                // URL and content.
                refundMessage.parseFromDb();
            }
        }

        if(refundMessage != null){
            super.setMessageInfo(position, refundMessage, msgReadState);
            dealWithRefundMessage(refundMessage);
        }
    }

    private void dealWithRefundMessage(final RefundMessage message) {
        content.setText(message.getMsgContent());
        // Uses the same corner radius and loading placeholder as the order card, so the two
        // bubbles look alike.
        goodsImage.setCorner(15);
        goodsImage.setDefaultImageRes(R.drawable.mgim_chat_pic_loading);
        goodsImage.setImageUrl(message.getImageUrl());
        // Both listeners capture this message and are replaced on each bind, so a recycled view
        // always opens the current order's refund detail.
        goodsImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                EventTracker.logStateEvent(message.getOrderId(), message.getJsonType(), message.getState());
                UriNavigator.toRefundDetail(getContext(), message.getOrderId());
            }
        });
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                EventTracker.logStateEvent(message.getOrderId(), message.getJsonType(), message.getState());
                UriNavigator.toRefundDetail(getContext(), message.getOrderId());
            }
        });
    }


    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean isLeft) {
        return null; //不需要弹出menu
    }
}
