/*
 * Holds the listener, the clicked view and the join point for the around advice; run unpacks them
 * from state, calls CameraClickListener's click body and returns null because that body is void.
 */
package com.brivazo.vwcheaper.setting.views;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraClickListener$AjcClosure1 extends AroundClosure {

    public CameraClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraClickListener.onClick_aroundBody0((CameraClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
