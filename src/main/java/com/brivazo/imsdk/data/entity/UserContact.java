package com.brivazo.imsdk.data.entity;

/**
 * A chat user: name, avatar, role and intro as the server describes them.
 */
public class UserContact extends ContactEntity {
    public static final int CONTACT_TYPE = 1;

    private int roleType;
    private String intro;

    public UserContact() {
        contactType = CONTACT_TYPE;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
