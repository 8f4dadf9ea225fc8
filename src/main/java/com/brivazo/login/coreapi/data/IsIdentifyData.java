package com.brivazo.login.coreapi.data;

/**
 * Whether the user has passed the identity check.
 */
public class IsIdentifyData {
    public boolean isIdentityChecked;
}
