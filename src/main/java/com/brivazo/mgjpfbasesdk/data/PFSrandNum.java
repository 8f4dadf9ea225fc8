package com.brivazo.mgjpfbasesdk.data;

/** The server's one-time random number, as PFPwdApi.getSrandNum hands it on. */
public class PFSrandNum {
    public String randNum;

    public String getRandNum() {
        return randNum;
    }
}
