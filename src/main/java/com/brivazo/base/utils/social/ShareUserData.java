package com.brivazo.base.utils.social;

/**
 * A user to share: the name, avatar, background, description and counts that the user's share
 * card shows.
 */
public class ShareUserData extends ShareBaseData {
    public String userId;
    public String name;
    public String avatar;
    public String backGround;
    public String desc;
    public String certified_name;
    /** A verified user, marked beside the name on the older card. */
    public boolean isV;
    public int follow;
    /** -1 when the count is unknown. */
    public int fans;
}
