package com.brivazo.purse.data;

/** The answer to the old phone's code check: the token that lets the new phone be set. */
public class MobileVerifyCaptchaResultData {
    public String phoneToken;
}
