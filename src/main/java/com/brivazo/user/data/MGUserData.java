package com.brivazo.user.data;

import java.io.Serializable;

/**
 * A user as lists show one: who it is, its profile and whether the viewer follows it.
 */
public class MGUserData implements Serializable {
    public String uid = "";
    public String uname = "";
    public String avatar = "";
    public String intro = "";
    public String profileUrl = "";
    public String tagIndex = "";
    public int cFans;
    public int cSells;
    private int followStatus;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
