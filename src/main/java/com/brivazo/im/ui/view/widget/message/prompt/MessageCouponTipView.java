/*
 * Renders a coupon tip row in the message list. createView inflates the layout and caches its text
 * view, and setMessageInfo later fills that view, so createView must run first. setMessageInfo
 * rebuilds a DiscountCouponTipMessage from the stored JSON message. It only writes text when the
 * logged-in user sent it, tinting the last three characters of the tip.
 */
package com.brivazo.im.ui.view.widget.message.prompt;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.DiscountCouponTipMessage;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 优惠券提示消息
 */
public class MessageCouponTipView extends MessageBaseView {
    /**
     * Set in createView and written in setMessageInfo; it stays null until createView has run.
     */
    private TextView tipContent;
    private LinearLayout mCouponParentLayout;

    public MessageCouponTipView(Context context, int viewTypeAget, IMBaseMessage message) {
        super(context, viewTypeAget, message);
        // 永不执行，仅引用 BreakPreverified 类
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public MessageCouponTipView(Context context, boolean buildin, int viewTypeAget, IMBaseMessage message) {
        super(context, buildin, viewTypeAget, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean buildin) {
        convertView = inflater.inflate(R.layout.mgim_message_coupon_tip, null);
        tipContent = (TextView) convertView.findViewById(R.id.tip_content);

        mCouponParentLayout = (LinearLayout) convertView.findViewById(R.id.coupon_tip_parent_layout);
        // Width MATCH_PARENT and height WRAP_CONTENT are set in code so the parent layout always
        // spans the row, whatever the layout file says.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCouponParentLayout.setLayoutParams(layoutParams);
        return  convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int total) {
        // A null or non-JSON message falls through, and the text view keeps whatever it already
        // showed.
        if (message != null && (message instanceof IMJsonMessage)) {
            IMJsonMessage jsonMessage = (IMJsonMessage) message;
            DiscountCouponTipMessage discountCouponTipMessage = new DiscountCouponTipMessage(jsonMessage);
            // Fills the entity from the JSON message; the sender and tip getters below read what
            // this call parsed.
            discountCouponTipMessage.parseFromDb();
            String senderId = discountCouponTipMessage.getSenderId();
            String tipStr = discountCouponTipMessage.getTipContent();
            //只显示我领取了优惠券
            if (IMConnApi.getInstance().getLoginUserId().equals(senderId)) {
                int tipStrLen = tipStr == null ? 0 : tipStr.length();
                // Only tips longer than three characters are shown, because the span below covers
                // the last three; a tip of three or fewer characters sets no text.
                if (!TextUtils.isEmpty(tipStr) && tipStrLen > 3) {
                    SpannableStringBuilder style = new SpannableStringBuilder(tipStr);
                    // Tints the last three characters with an opaque color; for an 8-character tip
                    // the span covers indices 5 to 8 (end exclusive), so characters 6 to 8 are
                    // colored.
                    style.setSpan(new ForegroundColorSpan(0xFFFF4F72), tipStrLen - 3, tipStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipContent.setText(style);
                }
            }

        }
    }

    @Override
    protected boolean isCommonViewVisible() {
        return false;
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean showReSendMsg) {
        // No menu dialog is built for this row; callers get null.
        return null;
    }
}
