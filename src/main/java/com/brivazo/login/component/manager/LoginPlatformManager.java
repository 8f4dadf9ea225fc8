package com.brivazo.login.component.manager;

/**
 * The action under which WXEntryActivity hands WeChat's sign-in result back: the screen that
 * started the sign-in sets it to its own code and listens for that action.
 */
public class LoginPlatformManager {
    public static String mWeixinLoginActionCode = "";
}
