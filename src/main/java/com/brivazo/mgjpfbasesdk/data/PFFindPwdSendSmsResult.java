package com.brivazo.mgjpfbasesdk.data;

/** A code sent to find the password: the business number to verify it with, and the notice. */
public class PFFindPwdSendSmsResult {
    public String bizNo;
    public String sendMsg;
}
