package com.brivazo.login.coreapi.data;

/**
 * Whether the user has a phone bound, and which.
 */
public class BindMobileData {
    public boolean isBindMobile;
    public String mobile;
}
