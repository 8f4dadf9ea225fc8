/*
 * Renders a remind-payment card. Any IMJsonMessage is accepted, with no json type check; it is
 * wrapped in a RemindPaymentMessage and parsed. The card shows the first item's image, title,
 * count and price, an item-count line with a divider only when there is more than one item, the
 * remaining time with the date in red, and the order status. Tapping the card opens the order URL
 * through UriNavigator.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.RemindPaymentMessage;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 催付的消息view
 */
public class MessageRemindPaymentView extends MessageBaseView {
    /**
     * Public child views set by createView. messageLayout hides the inherited field of the same
     * name, so the tap listener goes on the view found in this layout.
     */
    public IMBaseImageView goodsImage;
    public TextView goodsTitle;
    public TextView goodsPrice;
    public TextView goodsNum;
    public TextView orderNum;
    public TextView orderStatus;
    public TextView leftTimeText;
    public View messageLayout;
    public View divider;

    public MessageRemindPaymentView(Context context, boolean isLeft,int type, IMBaseMessage imBaseMessage){
        super(context, isLeft, type, imBaseMessage);
    }

    public MessageRemindPaymentView(Context context, int itemViewType, IMBaseMessage message) {
        super(context, itemViewType, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isLeft) {
        convertView = inflater.inflate(R.layout.mg_im_message_remind_payment_item, null);
        messageLayout =  convertView.findViewById(R.id.message_layout);
        goodsImage = (IMBaseImageView) convertView.findViewById(R.id.goods_image_msg);
        goodsTitle = (TextView)convertView.findViewById(2131690360);
        goodsPrice = (TextView)convertView.findViewById(2131689872);
        goodsNum = (TextView)convertView.findViewById(R.id.goods_num_msg);
        orderStatus = (TextView)convertView.findViewById(R.id.order_status_tv);
        orderNum = (TextView)convertView.findViewById(R.id.order_num_tv);

        leftTimeText = (TextView)convertView.findViewById(R.id.left_time_tv);
        divider = convertView.findViewById(R.id.divider);
        return convertView;
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean isLeft) {
        return null;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int msgReadState) {
        RemindPaymentMessage remindPaymentMessage = null;
        if(message != null && message instanceof IMJsonMessage){
            IMJsonMessage jsMessage = (IMJsonMessage) message;
            // Every JSON message becomes a RemindPaymentMessage here, whatever its json type;
            // parseFromDb must run before any getter is read.
            remindPaymentMessage = new RemindPaymentMessage(jsMessage);
            remindPaymentMessage.parseFromDb();
        }

        if(remindPaymentMessage != null) {
            super.setMessageInfo(position, remindPaymentMessage, msgReadState);
            dealWithRemindPaymentMsg(remindPaymentMessage);
        }

    }

    private void  dealWithRemindPaymentMsg(final RemindPaymentMessage msg){
        // Always true when called from setMessageInfo, which checks for null first.
        if(msg != null){

            goodsImage.setDefaultImageRes(R.drawable.mgim_chat_pic_loading);
            // getFirstItem is dereferenced without a check, so the parsed message must contain at
            // least one item.
            goodsImage.setImageUrl(msg.getFirstItem().getImageUrl());
            goodsImage.setCorner(15);
            goodsImage.setCenterCrop(true);

            goodsTitle.setText(msg.getFirstItem().getGoodsTitle());
            // The count is shown with an X prefix; a count of 2 appears as "X2".
            goodsNum.setText("X"+msg.getFirstItem().getmGoodsCount());
            goodsPrice.setText(msg.getFirstItem().getGoodsPrice());

            // The count string is parsed only when it is non-empty, and a non-numeric value
            // throws. "3" shows the formatted line and the divider; "1" or an empty string hides
            // both.
            if((!TextUtils.isEmpty(msg.getmItemCount())) && Integer.parseInt(msg.getmItemCount()) >1){
                orderNum.setText(String.format(getContext().getString(
                        R.string.message_jsontype_payment_items),
                        msg.getmItemCount()));
                orderNum.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }else{
                orderNum.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }


            String date = msg.getmTime();
            // The time string is substituted into a localized template, so the date must be
            // non-null for the length used below.
            SpannableStringBuilder style = new SpannableStringBuilder(String.format(getContext().getString(R.string.message_remindpayment_lefttime),date));
            // Colors the characters from offset 14 up to 14 plus the date length. This needs the
            // template to place the date at character 14; with a 5-character date, characters 14
            // to 18 turn red.
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.message_red_color)),14,14+date.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            leftTimeText.setText(style);

            orderStatus.setText(msg.getOrderStatus());

            // The listener captures this message, so a recycled view opens the current order URL.
            messageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriNavigator.toUri(getContext(),msg.getOrderUrl());
                }
            });
        }
    }
}
