package com.brivazo.mgjpfbasesdk.data;

/** The user's real-name authentication: whether done, with the name and certificate number. */
public class PFRealNameInfo {
    public boolean isRealName;
    public String realName;
    public String certNo;
}
