package com.brivazo.login.api;

/**
 * What the app hands the login module: its user handler, its router, the third-party logins it
 * offers and the texts and address the screens show.
 */
public abstract class BaseLoginConfig {

    public abstract String getPrimaryText();

    public abstract String getSecondaryText();

    public abstract String getExtraText();

    public abstract String getAppUrl();

    public abstract int[] getThirdLogin();

    public abstract LoginUserHandler getUserHandler();

    public abstract LoginRouter getRouter();
}
