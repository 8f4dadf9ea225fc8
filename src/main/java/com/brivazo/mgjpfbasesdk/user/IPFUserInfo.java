/*
 * Supplies the current user id to PFUserManager, which asks it on each getUid call.
 */
package com.brivazo.mgjpfbasesdk.user;

public interface IPFUserInfo {
    public String getUid();
}
