package com.brivazo.im.ui.view.widget.session.holder;

import android.widget.RelativeLayout;

import com.brivazo.im.ui.view.widget.IMGroupAvatar;

/** A conversation row's views with its avatar of tiles and the avatar's frame. */
public class GroupSessionHolder extends SessionHolder {
    public IMGroupAvatar avatar;
    public RelativeLayout avatarLayout;
}
