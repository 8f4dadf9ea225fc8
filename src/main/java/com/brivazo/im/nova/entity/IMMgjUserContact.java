package com.brivazo.im.nova.entity;

import com.brivazo.imsdk.data.entity.UserContact;

/**
 * A chat user with the app's own extras: an ext JSON, whose "intro" becomes the user's intro
 * (the chat server's user info carries the intro itself, so ext stays empty).
 */
public class IMMgjUserContact extends UserContact {
    private String ext;

    public IMMgjUserContact(UserContact user) {
        super(user.getId(), user.getTargetId(), user.getVersion(), user.getName(), user.getAvatar(),
                user.getRoleType(), user.getIntro());
    }

    public String getExt() {
        return ext;
    }
}
