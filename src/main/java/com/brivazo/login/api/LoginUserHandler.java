package com.brivazo.login.api;

/**
 * The app's side of the login module: it stores the session that the login screens produce and
 * answers the module's questions about the current user.
 */
public interface LoginUserHandler {

    void loginComplete(LoginInfo login, int type);

    void registerComplete(LoginInfo login, int type);

    void loginErr(String errMsg);

    void logoutErr(String errMsg);

    void loginCancel();

    void logoutComplete();

    String getAvatar();

    String getUname();

    String getToken();

    String getUid();

    void setUname(String name);

    void setAvatar(String url);

    void updateSign(LoginInfo login);
}
