package com.brivazo.base.data;

/**
 * A person in a list of people: id, name, avatar, intro, profile link, and whether the user follows
 * them.
 */
public class PeopleData {
    public String uid;
    public String uname;
    public String avatar;
    public String intro;
    public String profileUrl;
    public int tagIndex;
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
