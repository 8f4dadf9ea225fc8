/*
 * One shop hit whose sell and collect counts are plain ints defaulting to 0. Each string getter
 * replaces a null field with an empty string and keeps it, so views can bind the value directly.
 */
package com.brivazo.search.index.data;

public class SearchShopData {
    public int cSells;
    public int cCollects;

    private String avatar;
    private String profileUrl;
    private String uname;

    public String getUname() {
        if (uname == null) {
            uname = "";
        }

        return uname;
    }

    public String getAvatar() {
        if (avatar == null) {
            avatar = "";
        }

        return avatar;
    }

    public String getProfileUrl() {
        if (profileUrl == null) {
            profileUrl = "";
        }

        return profileUrl;
    }

}
