/*
 * Holds the state of one add-photo click so that the DefaultPPT around-advice can run the click
 * body later. When run is called, it unpacks that state and calls
 * AddPhotoClickListener.handleClick.
 */
package com.brivazo.trade.order.buyer.comment.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddPhotoClickClosure extends AroundClosure {
    public AddPhotoClickClosure (Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            try {
                try {
                    Class.forName("com.brivazo.hotpatch.BreakPreverified");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
            } catch (Throwable e) {}
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots are listener, view and join point, matching the array built in
        // AddPhotoClickListener.onClick.
        AddPhotoClickListener listener = (AddPhotoClickListener) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        AddPhotoClickListener.handleClick(listener, view, joinPoint);
        return null;
    }
}
