package com.brivazo.login.coreapi.data;

/**
 * The answer to a web-login confirmation: securityLevel 0 done, 3 a check first, 5 a phone to bind
 * under bindToken.
 */
public class QRCodeAuthorizeData {
    public int securityLevel;
    public String bindToken;
}
