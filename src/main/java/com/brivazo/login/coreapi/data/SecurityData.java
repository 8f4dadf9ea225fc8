package com.brivazo.login.coreapi.data;

/**
 * A one-time token and the public key that a password is encrypted with before it is sent.
 */
public class SecurityData {
    public String token;
    public String publicKey;
}
