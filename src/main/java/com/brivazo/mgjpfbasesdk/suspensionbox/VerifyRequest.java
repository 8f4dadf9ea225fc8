/*
 * Mutable holder for the password and SMS code of one verification; VerifyDialog leaves the
 * password null in SMS-only mode and the code null in password-only submits.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

/**
 * 验证请求
 */
public class VerifyRequest {
    private String password;
    private String smsCode;

    public VerifyRequest(String password, String smsCode) {
        this.password = password;
        this.smsCode = smsCode;
    }

    public VerifyRequest() {
    }

    public String getPassword() {
        return password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
