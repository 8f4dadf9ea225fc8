package com.brivazo.mgjpfbasesdk.pwd;

/** Posted on the event bus once the payment password is set or changed. */
public class PwdChangedEvent {
    public final String password;

    public PwdChangedEvent(String password) {
        this.password = password;
    }
}
