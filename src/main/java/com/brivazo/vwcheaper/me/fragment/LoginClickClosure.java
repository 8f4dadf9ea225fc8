/*
 * Runs the body of the login prompt's click inside the around advice by unpacking the array from
 * LoginClickListener.onClick and calling LoginClickListener.onClickBody.
 */
package com.brivazo.vwcheaper.me.fragment;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 去登录页
 *
 */
public class LoginClickClosure extends AroundClosure {
    public LoginClickClosure(Object[] state) {
        super(state);
        try {
            try {
                Class.forName("com.brivazo.hotpatch.BreakPreverified");
            } catch (ClassNotFoundException e) {
                throw DotClass.fail(e);
            }
        } catch (Throwable e) {}
    }

    @Override
    public Object run(Object[] state) {
        // This uses the stored array, in the order listener, view, join point.
        Object[] packed = this.state;
        LoginClickListener.onClickBody((LoginClickListener) packed[0], (View) packed[1], (JoinPoint) packed[2]);
        return null;
    }
}
