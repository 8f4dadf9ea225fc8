/*
 * Carries no data; a fresh one is posted on the bus after a login success, a login failure or a
 * registration success.
 */
package com.brivazo.login.coreapi.event;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * <p>登录态变化</p>
 *
 */
public class LoginStateEvent {

    public LoginStateEvent() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

}
