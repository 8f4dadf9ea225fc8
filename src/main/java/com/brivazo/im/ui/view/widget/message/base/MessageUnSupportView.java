/*
 * Renders a chat bubble for a message this client cannot display. createView inflates a left or
 * right layout, and each bind replaces the text with one fixed localized unsupported-message
 * string. createMenuDialog returns null, so the bubble has no long-press menu.
 */
package com.brivazo.im.ui.view.widget.message.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

public class MessageUnSupportView extends MessageBaseView {

    private TextView messageContent;

    public MessageUnSupportView(Context context, int resFrom, IMBaseMessage msgInfo) {
        super(context, resFrom, msgInfo);
    }

    public MessageUnSupportView(Context context, boolean isMine, int resFrom, IMBaseMessage msgInfo) {
        super(context, isMine, resFrom, msgInfo);
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        // Outgoing messages use the right-aligned layout and incoming ones the left.
        if(isMine) {
            this.convertView = inflater.inflate(R.layout.message_unsupport_right, null);
        } else {
            this.convertView = inflater.inflate(R.layout.message_unsupport_left, null);
        }
        // messageContent is only assigned here, so createView must run before setMessageInfo or
        // the text update has no view to write to.
        messageContent = (TextView) this.convertView.findViewById(R.id.content_text);
        return this.convertView;
    }

    @Override
    public void setMessageInfo(final int resFrom, final IMBaseMessage msgInfo,
            final int position) {
        // The base class bind runs first; the text set afterwards does not depend on the message
        // content.
        super.setMessageInfo(resFrom, msgInfo, position);
        dealWithUnSupportMessage(msgInfo,isMineMessage());
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int resFrom, final IMBaseMessage msgInfo, boolean isMine) {
        return null;
    }

    private void dealWithUnSupportMessage(final IMBaseMessage msgInfo, boolean isMine){
        messageContent.setText(getContext().getString(R.string.message_un_support));
    }
}
