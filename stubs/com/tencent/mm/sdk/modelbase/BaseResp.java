package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK: WeChat's answer to a request (errCode 0 is success).
 */
public abstract class BaseResp {
    public int errCode;
    public String transaction;

    /** The kind of request answered: 1 sign-in, 2 share. */
    public int getType() {
        return 0;
    }

    /** The answer codes. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
