package com.brivazo.login.api;

import java.util.List;

/**
 * The user session that a finished login or registration hands to the app's user handler.
 */
public interface LoginInfo {

    String getUid();

    String getUname();

    String getSign();

    String getAvatar();

    String getToken();

    List<? extends LoginCookie> getCookies();
}
