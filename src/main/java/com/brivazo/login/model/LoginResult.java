/*
 * Carries the session of a finished login as public fields and exposes them through LoginInfo;
 * each cookie exposes its key, value and domain through LoginCookie.
 */
package com.brivazo.login.model;

import com.brivazo.login.api.LoginCookie;
import com.brivazo.login.api.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The session that the backend returns for a finished login or registration: the user, the
 * request signature and token, and the cookies of its web pages.
 */
public class LoginResult implements LoginInfo {

    public String uid;
    public String uname;
    public String sign;
    public String avatar;
    public String token;
    /**
     * May be null when the answer holds no cookies; getCookies covers that case.
     */
    public List<Cookie> cookies;

    public static class Cookie implements LoginCookie {
        public String key;
        public String value;
        public String domain;

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public String getDomain() {
            return domain;
        }
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getUname() {
        return uname;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public List<Cookie> getCookies() {
        // A missing list gives a new empty list, so callers can loop without a null check, but
        // anything added to that list is not kept.
        return cookies == null ? new ArrayList<Cookie>() : cookies;
    }
}
