/*
 * Supplies the current user id and a web-cookie sync hook, and is set into UserManager.
 */
package com.brivazo.mgjpfbasesdk.user;

public interface UserInfoProvider {
    String getUid();

    void syncWebCookie();
}
