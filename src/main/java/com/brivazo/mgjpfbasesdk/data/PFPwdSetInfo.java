package com.brivazo.mgjpfbasesdk.data;

/**
 * Whether the user has set a payment password and passed the real-name check.
 */
public class PFPwdSetInfo {
    public boolean isSetPassword;
    public boolean isRealName;
}
