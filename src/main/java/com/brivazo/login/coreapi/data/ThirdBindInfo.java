package com.brivazo.login.coreapi.data;

/**
 * Which third-party accounts are bound to the user.
 */
public class ThirdBindInfo {
    public boolean qq;
    public boolean weixin;
    public boolean sina;
}
