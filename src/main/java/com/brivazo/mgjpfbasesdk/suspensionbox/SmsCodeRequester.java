package com.brivazo.mgjpfbasesdk.suspensionbox;

/**
 * Client发短信的接口
 */
public interface SmsCodeRequester {

    void onRequestError(Throwable e);
    
    /**
     * The send outcome comes back as a Boolean inside rx.b_2.
     */
    rx.b_2<Boolean> requestSmsCode(VerifyRequest request);
}
