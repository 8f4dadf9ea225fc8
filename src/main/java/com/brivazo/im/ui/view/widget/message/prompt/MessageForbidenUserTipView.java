/*
 * Renders a row that shows the tip text of a SendErrorTipsMessage. createView inflates the layout,
 * stretches the parent to full width and caches the text view. setMessageInfo then copies the tip
 * text into that view, so createView must run first.
 */
package com.brivazo.im.ui.view.widget.message.prompt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.biz.entity.prompt.SendErrorTipsMessage;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 被禁言提示
 */
public class MessageForbidenUserTipView extends MessageBaseView {
    /**
     * Cached by createView and written by setMessageInfo; it is null before createView runs.
     */
    private TextView mForbiddenTipContent;
    private LinearLayout mForbiddenParentLayout;

    public MessageForbidenUserTipView(Context context, int viewTypeAget, IMBaseMessage message) {
        super(context, viewTypeAget, message);
        // 永不执行，仅引用 BreakPreverified 类
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public MessageForbidenUserTipView(Context context, boolean buildin, int viewTypeAget, IMBaseMessage message) {
        super(context, buildin, viewTypeAget, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean buildin) {
        convertView = inflater.inflate(R.layout.mgim_message_forbidden_tip, null);
        mForbiddenTipContent = (TextView) convertView.findViewById(R.id.forbidden_content);

        mForbiddenParentLayout = (LinearLayout) convertView.findViewById(R.id.forbidden_parent_layout);
        // Forces full width and content height on the parent layout regardless of the layout file.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mForbiddenParentLayout.setLayoutParams(layoutParams);
        return  convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int total) {
        // The cast is unchecked, so the message must be a SendErrorTipsMessage; any other type
        // throws ClassCastException, and null throws NullPointerException on the next line.
        SendErrorTipsMessage senstiveMessage = (SendErrorTipsMessage) message;
        mForbiddenTipContent.setText(senstiveMessage.getTipMsgContent());
    }

    @Override
    protected boolean isCommonViewVisible() {
        // This row type reports false for the common view.
        return false;
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean showReSendMsg) {
        // No menu dialog exists for this row; null is returned.
        return null;
    }
}
