/*
 * Details of a finished identity check: identity, name, fail info, upload time and the page and
 * bill titles, each behind a getter with no setter, so values come only from how the object is
 * filled.
 */
package com.brivazo.mgjtradesdk.core.api.haigouauth.data;

public class AuthenticatedTip {
    private String identity;
    private String name;

    public String getName() {
        return name;
    }

    public String getIdentity() {
        return identity;
    }
    private String failInfo;
    private String uploadTime;
    private String authPageTitle;
    private String billTitle;

    public String getBillTitle() {
        return billTitle;
    }

    public String getAuthPageTitle() {
        return authPageTitle;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getFailInfo() {
        return failInfo;
    }
}
