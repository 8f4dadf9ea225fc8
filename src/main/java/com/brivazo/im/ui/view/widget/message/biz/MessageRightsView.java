/*
 * Shows an after-sales rights bubble and reuses refund_layout. setMessageInfo binds only
 * IMJsonMessage instances of json type 3: it parses them into a RightsMessage, passes that to the
 * base binding and then sets the content text and a rounded goods image. Only the image is
 * clickable; a tap logs through EventTracker and opens the order timeline for the order id.
 * isCommonViewVisible returns false and no menu dialog is created.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.RightsMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 售后权益消息view
 */
public class MessageRightsView extends MessageBaseView {

    /**
     * Package-private child views filled by createView from the shared refund layout.
     */
    TextView content;
    IMBaseImageView goodsImage;
    private LinearLayout mRightsParentLayout;

    public MessageRightsView(Context context, boolean avatar_left, int itemViewType, IMBaseMessage message) {
        super(
                context, avatar_left, itemViewType, message);
    }

    public
    MessageRightsView(Context context, int itemViewType, IMBaseMessage message) {
        super(
                context, itemViewType, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean avatarLeft) {
        convertView = inflater.inflate(R.layout.refund_layout, null);
        goodsImage = (IMBaseImageView) convertView.findViewById(R.id.goods_image_msg);
        content = (TextView) convertView.findViewById(R.id.content_msg);
        // The shared layout must contain a view with id rights_parent, or the cast result is null
        // and the next call fails.
        mRightsParentLayout = (LinearLayout) convertView.findViewById(R.id.rights_parent);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Match-parent width and wrap-content height make the bubble span the row, as in the
        // refund sensitive-word view.
        mRightsParentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int msgReadState) {
        RightsMessage rightsMessage = null;
        if(message instanceof IMJsonMessage){
            final IMJsonMessage jsMessage = (IMJsonMessage)message;
            // Only json type 3 is bound. For other messages nothing runs, so no content or
            // listener is written.
            if(jsMessage.getJsonType() == 3) {
                rightsMessage = new RightsMessage(jsMessage);
                rightsMessage.parseFromDb();
            }
        }

        if(rightsMessage != null){
            super.setMessageInfo(position, rightsMessage, msgReadState);
            dealWithRightsMessage(rightsMessage);
        }
    }

    private void dealWithRightsMessage(final RightsMessage message) {
        content.setText(message.getMsgContent());
        goodsImage.setCorner(15);
        goodsImage.setDefaultImageRes(R.drawable.mgim_chat_pic_loading);
        goodsImage.setImageUrl(message.getImageUrl());
        // Only the image gets a listener; the content text is not clickable here, unlike in the
        // refund view built on the same layout.
        goodsImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logStateEvent(message.getOrderId(), message.getJsonType(), message.getState());
                UriNavigator.toOrderTimeline(getContext(), message.getOrderId());
            }
        });
    }


    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean isLeft) {
        return null; //不需要弹出menu
    }

    @Override
    protected boolean isCommonViewVisible() {
        // Returning false makes the base view leave out its common view for this row.
        return false;
    }
}
