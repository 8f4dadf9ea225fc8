/*
 * Adapts the login module's LoginUserHandler callbacks onto the MGUserManager singleton. Each
 * login, register, logout, error and cancel event, and each read or write of a user field, is
 * forwarded there. Incoming LoginInfo objects are copied field by field into a new MGLoginData,
 * and their cookies are converted one by one. A single instance is created on demand by
 * getInstance.
 */
package com.brivazo.vwcheaper.login;

import com.brivazo.login.api.LoginCookie;
import com.brivazo.login.api.LoginInfo;
import com.brivazo.login.api.LoginUserHandler;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;

import java.util.ArrayList;
import java.util.List;

public class LoginBridge implements LoginUserHandler {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static LoginUserHandler instance;

    public static LoginUserHandler getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance is set, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LoginBridge.class) {
                if (instance == null) {
                    instance = new LoginBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public void loginComplete(LoginInfo login, int type) {
        MGUserManager.getInstance().loginComplete(toLoginData(login), type);
    }

    @Override
    public void registerComplete(LoginInfo login, int type) {
        // A registration is reported to MGUserManager as a login, with the same conversion and the
        // same type.
        MGUserManager.getInstance().loginComplete(toLoginData(login), type);
    }

    @Override
    public void loginErr(String errMsg) {
        MGUserManager.getInstance().loginErr(errMsg);
    }

    @Override
    public void logoutErr(String errMsg) {
        MGUserManager.getInstance().logoutErr(errMsg);
    }

    @Override
    public void loginCancel() {
        MGUserManager.getInstance().loginCancel();
    }

    @Override
    public void logoutComplete() {
        MGUserManager.getInstance().logoutComplete();
    }

    @Override
    public String getAvatar() {
        // The avatar is read from the stored user data's result object, unlike the other getters,
        // which MGUserManager answers directly.
        return MGUserManager.getInstance().getUserData().getResult().getAvatar();
    }

    @Override
    public String getUname() {
        return MGUserManager.getInstance().getUname();
    }

    @Override
    public String getToken() {
        return MGUserManager.getInstance().getToken();
    }

    @Override
    public String getUid() {
        return MGUserManager.getInstance().getUid();
    }

    @Override
    public void setUname(String name) {
        MGUserManager.getInstance().setUname(name);
    }

    @Override
    public void setAvatar(String url) {
        MGUserManager.getInstance().setAvatar(url);
    }

    @Override
    public void updateSign(LoginInfo login) {
        MGUserManager.getInstance().updateSign(toLoginData(login));
    }

    /**
     * Fills the Result of a fresh MGLoginData, mapping each LoginInfo field one to one; login must
     * be non-null because its getters are called directly.
     */
    private MGLoginData toLoginData(LoginInfo login) {
        MGLoginData loginData = new MGLoginData();
        loginData.getResult().setUid(login.getUid());
        loginData.getResult().setUname(login.getUname());
        loginData.getResult().setSign(login.getSign());
        loginData.getResult().setAvatar(login.getAvatar());
        loginData.getResult().setToken(login.getToken());
        loginData.getResult().setCookies(toCookieList(login.getCookies()));
        return loginData;
    }

    private ArrayList<MGLoginData.Result.Cookie> toCookieList(List<? extends LoginCookie> Cookies) {
        ArrayList<MGLoginData.Result.Cookie> result = new ArrayList<>();
        // A null list gives size 0 and an empty result. Null entries are skipped, so a list of a,
        // null, b yields two cookies.
        int size = Cookies != null ? Cookies.size() : 0;
        for (int i = 0; i < size; i++) {
            LoginCookie Cookie = Cookies.get(i);
            if (Cookie != null) {
                MGLoginData.Result.Cookie cookie = new MGLoginData.Result.Cookie();
                cookie.setKey(Cookie.getKey());
                cookie.setValue(Cookie.getValue());
                cookie.setDomain(Cookie.getDomain());
                result.add(cookie);
            }
        }
        return result;
    }
}
