package com.brivazo.mgjpfbasesdk.suspensionbox;

/**
 * Client发短信的接口
 */
public interface SmsCodeRequester {

    void onRequestError(Throwable e);
    
    /**
     * The send outcome comes back as a Boolean inside an rx.Observable.
     */
    rx.Observable<Boolean> requestSmsCode(VerifyRequest request);
}
