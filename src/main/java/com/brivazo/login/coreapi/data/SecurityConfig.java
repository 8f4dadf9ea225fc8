package com.brivazo.login.coreapi.data;

/**
 * How the login screen asks: securityLevel 0 plain, 1 with message shown, 2 with an image captcha.
 */
public class SecurityConfig {
    public int securityLevel;
    public String message;
}
