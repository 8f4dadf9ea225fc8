/*
 * Renders a row that shows a SensitiveMessage's description. createView inflates the layout,
 * stretches the parent and caches the text view. setMessageInfo writes the description there only
 * for SensitiveMessage instances, so createView must run first.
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
import com.brivazo.im.biz.entity.prompt.SensitiveMessage;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 敏感词提示消息
 */
public class MessageSenstiveView extends MessageBaseView {
    /**
     * Holds the view that setMessageInfo fills; it stays null until createView has run.
     */
    private TextView mSensitiveContent;
    private LinearLayout mSensitiveParentLayout;

    public MessageSenstiveView(Context context, int viewTypeAget, IMBaseMessage message) {
        super(context, viewTypeAget, message);
        // 永不执行，仅引用 BreakPreverified 类
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public MessageSenstiveView(Context context, boolean buildin, int viewTypeAget, IMBaseMessage message) {
        super(context, buildin, viewTypeAget, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean buildin) {
        convertView = inflater.inflate(R.layout.mgim_message_sensitive_tip, null);
        mSensitiveContent = (TextView) convertView.findViewById(R.id.sensitive_content);

        mSensitiveParentLayout = (LinearLayout) convertView.findViewById(R.id.sensitive_parent_layout);
        // Parent layout takes full width and wraps its height, set in code rather than from XML.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSensitiveParentLayout.setLayoutParams(layoutParams);
        return  convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int total) {
        // A null or other message type is ignored, leaving the previous text in place.
        if (message instanceof SensitiveMessage) {
            SensitiveMessage senstiveMessage = (SensitiveMessage) message;
            mSensitiveContent.setText(senstiveMessage.getDescription());
        }

    }

    @Override
    protected boolean isCommonViewVisible() {
        // Reports false for the common view in this row type.
        return false;
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean showReSendMsg) {
        // No menu dialog is offered for this row; null is returned.
        return null;
    }
}
