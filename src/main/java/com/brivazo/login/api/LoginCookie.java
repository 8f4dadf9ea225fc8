package com.brivazo.login.api;

/**
 * A cookie of the login session, handed to the app's user handler.
 */
public interface LoginCookie {

    String getKey();

    String getValue();

    String getDomain();
}
