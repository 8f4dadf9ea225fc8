package com.brivazo.login.coreapi.data;

/**
 * A passed identity check: the token that lets the user change the phone.
 */
public class VerifyIdentifyData {
    public String token;
}
