package com.brivazo.login.coreapi.data;

/**
 * The saved user name and avatar.
 */
public class UsernameData {
    public String uname;
    public String avatar;
}
