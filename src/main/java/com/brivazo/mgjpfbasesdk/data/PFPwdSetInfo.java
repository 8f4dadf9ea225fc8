package com.brivazo.mgjpfbasesdk.data;

/**
 * Whether the user has set a payment password.
 */
public class PFPwdSetInfo {
    public boolean isSetPassword;
}
