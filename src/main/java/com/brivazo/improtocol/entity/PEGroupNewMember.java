package com.brivazo.improtocol.entity;

/**
 * Someone who applied to join a group, as the group's applications list them; isAccepted 3 once
 * taken in.
 */
public class PEGroupNewMember {
    private String userId;
    private String userName;
    private String avatar;
    private int isAccepted;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(int isAccepted) {
        this.isAccepted = isAccepted;
    }
}
