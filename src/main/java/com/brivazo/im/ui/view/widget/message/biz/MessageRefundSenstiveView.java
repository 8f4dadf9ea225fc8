/*
 * Shows a refund sensitive-word notice for JSON messages of json type 2, parsed into a
 * RefundMessage. Binding reads the current target session from DataModel and tests the contact
 * type and the target with RoleFactory. For the matching role cases both text views are hidden;
 * otherwise the message content is shown and the refund text opens a route for the order. The base
 * binding is not called here. isCommonViewVisible returns false and no menu dialog is created.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.RefundMessage;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.MessageTextFormatter;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMUserManager;

/**
 * 退款敏感词消息view
 */
public class MessageRefundSenstiveView extends MessageBaseView {
    /**
     * Set by createView. The parent layout's params are replaced there so the notice fills the row
     * width.
     */
    private LinearLayout mRefundSensitiveParentLayout;
    private TextView mSensitiveContent;
    private TextView mRefund;

    public MessageRefundSenstiveView(Context context, boolean avatarLeft, int itemViewType, IMBaseMessage message) {
        super(context, avatarLeft, itemViewType, message);
    }

    public MessageRefundSenstiveView(Context context, int itemViewType, IMBaseMessage message) {
        super(context, itemViewType, message);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean avatarLeft) {
        convertView = inflater.inflate(R.layout.refund_sensitive, null);
        mSensitiveContent = (TextView) convertView.findViewById(R.id.sensitive);
        mRefund = (TextView) convertView.findViewById(R.id.refund);
        // Runs the refund label's layout-defined text through MessageTextFormatter once, when the
        // view is created, not on each bind.
        mRefund.setText(MessageTextFormatter.getInstance().format(mRefund.getText().toString()));
        mRefundSensitiveParentLayout = (LinearLayout) convertView.findViewById(R.id.refund_sensitive_parent);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Replaces the layout params of the found parent with match-parent width and wrap-content
        // height, so the notice fills the row width and its height follows the content.
        mRefundSensitiveParentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int msgReadState) {
        IMJsonMessage jsonMessage = null;
        if(message instanceof IMJsonMessage){
            jsonMessage = (IMJsonMessage)message;
        }
        if(jsonMessage != null && jsonMessage.getJsonType() == 2) {
            final RefundMessage msg = new RefundMessage(jsonMessage);
            msg.parseFromDb();
            // The session is used without a null check, so a target session must be set before any
            // type 2 message is bound.
            SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
            // The text is hidden in three cases: a user contact whose target id passes
            // isFirstIdType; a shop contact whose id passes isSecondIdType; or a user contact
            // whose stored contact has a system role. The third test dereferences the findContact
            // result, so that contact must be known.
            if((sessionInfo.getContactType() == UserContact.CONTACT_TYPE && RoleFactory.getInstance().isFirstIdType(sessionInfo.getTargetId()))
                    || ((sessionInfo.getContactType() == ShopContact.CONTACT_TYPE && RoleFactory.getInstance().isSecondIdType(sessionInfo.getTargetId()))
                            || sessionInfo.getContactType() == UserContact.CONTACT_TYPE && RoleFactory.getInstance().isSysRole(IMUserManager.getInstance().findContact(sessionInfo.getTargetId()).getRoleType())
            )) {
                mSensitiveContent.setVisibility(View.GONE);
                mRefund.setVisibility(View.GONE);
            } else {
                // Only this branch writes the text and the listener. After a hidden bind the views
                // stay GONE, because nothing here makes them visible again.
                mSensitiveContent.setText(msg.getMsgContent());
                mRefund.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the fixed value 6 in the slot where the other message views pass
                        // message.getState().
                        UriNavigator.toFormattedUriWithInt(getContext(), msg.getOrderId(), 6);
                    }
                });
            }
        }
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean isLeft) {
        return null;
    }

    @Override
    protected boolean isCommonViewVisible() {
        // Returning false makes the base view leave out its common view for this notice row.
        return false;
    }
}
