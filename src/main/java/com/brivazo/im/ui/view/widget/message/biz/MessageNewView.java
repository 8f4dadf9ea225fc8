/*
 * Shows a "new goods" JSON message (json type 4) as a card with a title, a date, three images and
 * a link to the shop. setMessageInfo wraps the message in a NewGoodsMessage, parses it, passes it
 * to the base view, then fills the widgets. A tap on the link logs an event and then navigates
 * only when the current target session held by DataModel is a shop contact.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.NewGoodsMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;

public class MessageNewView extends MessageBaseView {

    public MessageNewView(Context context, int viewType, IMBaseMessage msgInfo) {
        super(context, viewType, msgInfo);
    }

    public MessageNewView(Context context, boolean isMine, int viewType, IMBaseMessage msgInfo) {
        super(context, isMine, viewType, msgInfo);
    }

    /**
     * Widget references bound in createView and filled on each bind in dealWithNewGoodsMessage.
     */
    private TextView mGoodsTitle;
    private TextView mGoodsTime;
    private IMBaseImageView mGoodsImage1;
    private IMBaseImageView mGoodsImage2;
    private IMBaseImageView mGoodsImage3;
    private TextView mToShop;
    private LinearLayout mNewMsgParentLayout;

    @Override
    protected ItemPickerDialog createMenuDialog(int viewType, IMBaseMessage msgInfo, boolean isMine) {
        // disable
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        if (isMine) {
            convertView = inflater.inflate(R.layout.message_new_hessage_view_left, null);
        } else {
            convertView = inflater.inflate(R.layout.message_new_hessage_view_left, null);
        }
        mGoodsTitle = (TextView) convertView.findViewById(R.id.shop_new_title);
        mGoodsTime = (TextView) convertView.findViewById(R.id.shop_new_time);
        mGoodsImage1 = (IMBaseImageView) convertView.findViewById(R.id.shop_new_image_1);
        mGoodsImage2 = (IMBaseImageView) convertView.findViewById(R.id.shop_new_image_2);
        mGoodsImage3 = (IMBaseImageView) convertView.findViewById(R.id.shop_new_image_3);
        mToShop = (TextView) convertView.findViewById(R.id.shop_new_to_shop);
        // The parent layout's params are replaced with MATCH_PARENT in both directions, overriding
        // whatever the inflated layout declared.
        mNewMsgParentLayout = (LinearLayout) convertView
                .findViewById(R.id.mds_view_lefts);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNewMsgParentLayout.setLayoutParams(params);
        return convertView;
    }

    @Override
    public void setMessageInfo(int viewType, IMBaseMessage msgInfo, int currentTriggerMsgPostion) {
        IMJsonMessage message = null;
        if (msgInfo instanceof IMJsonMessage && msgInfo != null) {
            message = (IMJsonMessage) msgInfo;
        }
        // Only an IMJsonMessage with json type 4 is handled; anything else leaves the widgets
        // untouched.
        if (message != null && message.getJsonType() == 4) {
            NewGoodsMessage goodsMessage = new NewGoodsMessage(message);
            goodsMessage.parseFromDb();
            super.setMessageInfo(viewType, goodsMessage, currentTriggerMsgPostion);
            dealWithNewGoodsMessage(goodsMessage);
        }
    }

    private void dealWithNewGoodsMessage(final NewGoodsMessage info) {
        String normalTitle = getContext().getResources().getString(R.string.zhanghu_goods_new);
        // A shop name is put in front of the standard title; for example "Acme" gives "[Acme]"
        // followed by the zhanghu_goods_new text.
        if (!TextUtils.isEmpty(info.getShopName())) {
            mGoodsTitle.setText("[" + info.getShopName() + "]" + normalTitle);
        } else {
            mGoodsTitle.setText(normalTitle);
        }

        long time = info.getTime();
        // The time is taken as seconds and multiplied by 1000 for the formatter; zero or negative
        // leaves the date text as it was.
        if (time > 0) {
            mGoodsTime.setText(TimeFormatter.formatMonthDay(time * 1000));
        }

        // Each of the three images gets the same corner value and placeholder resource before its
        // URL is set.
        mGoodsImage1.setCorner(15);
        mGoodsImage1.setDefaultImageRes(2130837815);
        mGoodsImage1.setImageUrl(info.getImageUrl1());
        mGoodsImage2.setCorner(15);
        mGoodsImage2.setDefaultImageRes(2130837815);
        mGoodsImage2.setImageUrl(info.getImageUrl2());

        mGoodsImage3.setCorner(15);
        mGoodsImage3.setDefaultImageRes(2130837815);
        mGoodsImage3.setImageUrl(info.getImageUrl3());


        mToShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is logged before the session check, so it is recorded even when no
                // navigation follows.
                EventTracker.logStateEvent(info.getSessionId(), info.getJsonType(), 0);
                SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
                // The target comes from DataModel's current session, not from the message;
                // navigation needs that session to exist and be a shop contact.
                if (sessionInfo != null && sessionInfo.getContactType() == ShopContact.CONTACT_TYPE) {
                    UriNavigator.toFormattedUriByKey(getContext(), sessionInfo.getTargetId());
                }
            }
        });
    }

    /**
     * Reports false to the base view for this card type.
     */
    @Override
    protected boolean isCommonViewVisible() {
        return false;
    }

}
