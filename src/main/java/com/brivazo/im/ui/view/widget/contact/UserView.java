/*
 * Builds or reuses a conversation row and fills it from a SessionInfo. getView inflates the layout
 * only when the recycled view has no GroupSessionHolder tag. bindSession gets the contact through
 * findContact, which subclasses may override, then sets the row's views. The unread badge and last
 * message go through the base renderer's helpers.
 */
package com.brivazo.im.ui.view.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivazo.im.R;
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.im.ui.view.widget.session.SessionItemRenderer;
import com.brivazo.im.ui.view.widget.session.holder.GroupSessionHolder;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.ArrayList;

/**
 * Renders a conversation with a user in the conversation list: the user's avatar and name (the
 * user id while the contact is unknown), the time, the do-not-disturb icon, the unread count and
 * the last message.
 */
public class UserView extends SessionItemRenderer {

    public UserView(Context context) {
        super(context);
    }

    public View getView(View convertView, LayoutInflater inflater, ViewGroup parent, SessionInfo session) {
        GroupSessionHolder viewHolder;
        // A recycled view tagged with another holder type came from a different row layout, so it
        // is inflated anew rather than cast.
        if (convertView == null || !(convertView.getTag() instanceof GroupSessionHolder)) {
            if (inflater == null) {
                // Falls back to an inflater for the renderer's context when the caller passes
                // none.
                inflater = LayoutInflater.from(mContext);
            }
            convertView = inflater.inflate(R.layout.biz_im_conv_item_layout, parent, false);
            viewHolder = new GroupSessionHolder();
            bindViewHolder(viewHolder, convertView);
            viewHolder.avatar = (IMGroupAvatar) convertView.findViewById(R.id.conv_item_avatar);
            viewHolder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.conv_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupSessionHolder) convertView.getTag();
        }
        // With a null session the row is returned unbound, still showing whatever a recycled view
        // last held.
        if (session != null) {
            bindSession(viewHolder, session);
        }
        return convertView;
    }

    /** The contact that the conversation is with. */
    protected ContactEntity findContact(SessionInfo session) {
        return IMSessionManager.getInstance().findContact(session.getTargetId(), session.getContactType());
    }

    private void bindSession(GroupSessionHolder viewHolder, SessionInfo session) {
        ContactEntity contact = findContact(session);
        String name = contact == null ? null : contact.getName();
        // The target id stands in when no contact is found or its name is empty.
        viewHolder.nameText.setText(TextUtils.isEmpty(name) ? session.getTargetId() : name);
        viewHolder.timeText.setText(TimeFormatter.formatUnixTime(session.getUpdateTime()));
        viewHolder.extraIcon.setVisibility(session.isDND() ? View.VISIBLE : View.GONE);
        // The avatar goes in as a one-element list because the tile avatar takes a list of links.
        // Otherwise the default background is set, so a recycled row does not keep the previous
        // contact's picture.
        if (contact != null && !TextUtils.isEmpty(contact.getAvatar())) {
            ArrayList<String> avatars = new ArrayList<String>();
            avatars.add(contact.getAvatar());
            viewHolder.avatar.setAvatarUrls(avatars);
        } else {
            viewHolder.avatar.setDefaultParentAvatarBk();
        }
        updateUnreadBadge(viewHolder.statusText, viewHolder.statusIcon, session, false);
        bindLastMessage(viewHolder.content, session);
    }
}
