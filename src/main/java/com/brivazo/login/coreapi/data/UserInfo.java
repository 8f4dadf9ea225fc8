/*
 * Plain public string fields with no accessors, read and set directly by callers.
 */
package com.brivazo.login.coreapi.data;

/**
 * The user's base profile.
 */
public class UserInfo {
    public String uid;
    public String uname;
    public String avatar;
    public String gender;
    public String introduce;
    public String birthday;
}
