package com.brivazo.im.ui.view.widget.session.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.im.ui.view.widget.contact.holder.ContactHolderBase;

/**
 * The views of a conversation row (biz_im_conv_item_layout). It is the list's row holder, so the
 * contact list's fields name the same views: the unread count, icon, do-not-disturb icon, time,
 * name and role.
 */
public class SessionHolder extends ContactHolderBase {
    public TextView nameText;
    public TextView statusText;
    public ImageView statusIcon;
    public ImageView extraIcon;
    public TextView roleText;
    public TextView timeText;

    /** Points the contact list's fields at the row's views, once these are bound. */
    public void shareViews() {
        uname = nameText;
        messageCount = statusText;
        noMessageCountView = statusIcon;
        noDisturbView = extraIcon;
        urole = roleText;
        lastTime = timeText;
    }
}
