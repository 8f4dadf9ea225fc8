package com.brivazo.login.coreapi.data;

/**
 * Whether the user has set a password (a third-party account may have none).
 */
public class HasSetPasswdData {
    public boolean isSetPassword;
}
