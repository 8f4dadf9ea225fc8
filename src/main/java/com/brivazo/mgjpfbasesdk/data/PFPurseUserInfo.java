package com.brivazo.mgjpfbasesdk.data;

/** The wallet user's member info: the phone that codes are sent to. */
public class PFPurseUserInfo {
    public String phone;
}
