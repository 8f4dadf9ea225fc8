package com.brivazo.purse.data;

/** The answer to a phone-change SMS request: whether the code was sent. */
public class MobileSendSmsResultData {
    public boolean sendResult;
}
