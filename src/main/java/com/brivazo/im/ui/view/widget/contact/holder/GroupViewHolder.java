/*
 * Row holder for a group session: the shared contact fields plus a group item layout and a group
 * avatar.
 */
package com.brivazo.im.ui.view.widget.contact.holder;

import android.widget.RelativeLayout;

import com.brivazo.im.ui.view.widget.IMGroupAvatar;

public class GroupViewHolder extends ContactHolderBase{
    public RelativeLayout groupItemLayout;//群的listView Item Layout
    public IMGroupAvatar groupAvatar; // 群头像
}
