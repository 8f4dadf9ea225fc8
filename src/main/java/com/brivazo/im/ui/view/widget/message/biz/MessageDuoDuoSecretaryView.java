/*
 * Shows a DuoDuo secretary message as one card with an image and a title, using the same layout
 * for both sides. Binding only happens for JSON messages whose json type is 11. Those are wrapped
 * in DuoduoSecretaryMessage, parsed from stored data, passed to the base class and then drawn.
 * Tapping the card opens the message's goto URL through UriNavigator. Any other message leaves the
 * views as they were.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.DuoduoSecretaryMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 多多管家的消息展示
 */

public class MessageDuoDuoSecretaryView extends MessageBaseView {
    /**
     * Set by createView to the layout's message_layout view; this is the view that receives the
     * tap listener.
     */
    private View messageLayout;
    private IMBaseImageView mImage;
    private TextView mTitle;
    public MessageDuoDuoSecretaryView(Context context, boolean isMine,
                                      int resFrom, IMBaseMessage msgInfo) {
        super(context, isMine, resFrom, msgInfo);
    }

    public MessageDuoDuoSecretaryView(Context context, int resFrom,
                                      IMBaseMessage msgInfo) {
        super(context, resFrom, msgInfo);
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int resFrom, IMBaseMessage msgInfo,
                                 boolean isMine) {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        // isMine is not consulted, so sent and received messages share one layout.
        convertView = inflater.inflate(R.layout.message_duoduo_secretary_view, null);
        messageLayout = convertView.findViewById(R.id.message_layout);
        mImage = (IMBaseImageView) convertView.findViewById(R.id.duoduo_secretary_content_img);
        mTitle = (TextView) convertView.findViewById(R.id.duoduo_secretary_content_text);
        return convertView;
    }

    @Override
    public void setMessageInfo(int resFrom, IMBaseMessage msgInfo, int position) {
        IMJsonMessage jsonMsg = null;
        if (msgInfo instanceof IMJsonMessage) {
            jsonMsg = (IMJsonMessage) msgInfo;
        }
        // A null or non-JSON message, or any other json type, skips binding entirely, including
        // the base class bind.
        if (jsonMsg != null) {
            if (jsonMsg.getJsonType() == 11) {
                DuoduoSecretaryMessage duoduoSecretaryMessage = new DuoduoSecretaryMessage(jsonMsg);
                // Parsing happens before the base bind and before dealWithDuoDuoSecretaryMessage
                // reads the getters.
                duoduoSecretaryMessage.parseFromDb();
                super.setMessageInfo(resFrom, duoduoSecretaryMessage,position);
                dealWithDuoDuoSecretaryMessage(duoduoSecretaryMessage);
            }
        }
    }

    private void dealWithDuoDuoSecretaryMessage(final DuoduoSecretaryMessage msgInfo){
        // The card image gets a default drawable, center cropping and a corner value of 15 before
        // its URL is set.
        mImage.setDefaultImageRes(R.drawable.default_duoduo_secretary_icon);
        mImage.setImageUrl(msgInfo.getmImageUrl());
        mImage.setCenterCrop(true);
        mImage.setCorner(15);

        mTitle.setText(msgInfo.getmTitle());

        // The listener is replaced on each bind, so a tap always follows the goto URL of the
        // message bound last.
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UriNavigator.toUri(getContext(), msgInfo.getmGotoUrl());
            }
        });
    }
}
