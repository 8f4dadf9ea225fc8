/*
 * Shows a group-change tip line for JSON messages of jsonType 1000. createView inflates a
 * full-width tip layout, and setMessageInfo parses a GroupChangeTipsMessage and writes its tip
 * text into the one TextView. The item has no menu dialog and reports false for the common-view
 * query.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.GroupChangeTipsMessage;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

public class MessageGroupChangeTipView extends MessageBaseView {

    private TextView mTipContent;
    private LinearLayout mGroupChangeParentLayout;

    public MessageGroupChangeTipView(Context context, int dbType, IMBaseMessage msgInfo) {
        super(context, dbType, msgInfo);
    }

    public MessageGroupChangeTipView(Context context, boolean isReceived, int msgType, IMBaseMessage msgInfo) {
        super(context, isReceived, msgType, msgInfo);
    }

    /**
     * Returns null, so tip items build no menu dialog.
     */
    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage msgInfo, boolean isGroupChat) {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        convertView = inflater.inflate(R.layout.im_ui_message_item_group_change_tip_layout, null);
        mTipContent = (TextView) convertView.findViewById(R.id.message_item_group_change_tip_content);
        mGroupChangeParentLayout = (LinearLayout) convertView.findViewById(R.id.message_item_group_change_tip_parent_layout);
        // The layout is inflated with a null root, so these params are what give the parent layout
        // full width and content height.
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mGroupChangeParentLayout.setLayoutParams(parentLayoutParams);
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage msgInfo, int showTimeFlag) {
        // Messages that are not JSON, or whose jsonType is not 1000, leave the tip text unchanged.
        IMJsonMessage jsonMsg = null;
        if (msgInfo instanceof IMJsonMessage) {
            jsonMsg = (IMJsonMessage) msgInfo;
        }
        if (jsonMsg != null) {
            if (jsonMsg.getJsonType() == 1000) {
                final GroupChangeTipsMessage msg = new GroupChangeTipsMessage(jsonMsg);
                // parseFromDb must run before getTipContent, which reads the parsed content.
                msg.parseFromDb();
                mTipContent.setText(msg.getTipContent());
            }
        }
    }

    /**
     * Answers false to the base class's common-view visibility query for tip items.
     */
    @Override
    protected boolean isCommonViewVisible() {
        return false;
    }
}
