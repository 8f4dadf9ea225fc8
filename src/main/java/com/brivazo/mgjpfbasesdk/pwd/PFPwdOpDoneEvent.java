/*
 * Carries the entered password string to subscribers as a public field.
 */
package com.brivazo.mgjpfbasesdk.pwd;

/**
 * 密码输入操作完成事件
 */
public class PFPwdOpDoneEvent {
    public String pwd;

    public PFPwdOpDoneEvent(String pwd) {
        this.pwd = pwd;
    }
}
