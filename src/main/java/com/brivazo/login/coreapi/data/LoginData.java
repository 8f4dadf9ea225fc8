package com.brivazo.login.coreapi.data;

import com.brivazo.login.model.LoginResult;

/**
 * The answer to a login, registration or bind request. securityLevel tells the next step: 0 logged
 * in (loginItem holds the session), 3 a further check under code, 4 a page to open (toastText,
 * jumpUrl), 5 a phone to bind under bindToken.
 */
public class LoginData {

    public int securityLevel;
    public String code;
    public String toastText;
    public String jumpUrl;
    public String bindToken;
    public int isJump;
    public boolean canJump;
    /** 1 when the backend asks a question first (confirmItem). */
    public int status;
    private AlertData confirmItem;
    private String cacheKey;
    private LoginItem loginItem;
    private MergeInfo mergeInfo;

    public static class LoginItem extends LoginResult {
    }

    public LoginItem getLoginItem() {
        return loginItem;
    }

    public MergeInfo getMergeInfo() {
        return mergeInfo;
    }

    public AlertData getConfirmItem() {
        return confirmItem;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
