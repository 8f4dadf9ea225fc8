package com.brivazo.mgjpaysdk.data;

/**
 * The answer to sending a Maibei payment's SMS code: the message to show.
 */
public class BaifumeiPaySendCaptchaResult {
    public String msg;
}
