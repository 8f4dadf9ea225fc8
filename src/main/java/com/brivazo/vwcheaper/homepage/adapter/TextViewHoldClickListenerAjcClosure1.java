/*
 * Carries the click state to the around advice so that the advice can run the real click handling;
 * run unpacks the array built in onClick and calls handleClick.
 */
package com.brivazo.vwcheaper.homepage.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TextViewHoldClickListenerAjcClosure1 extends AroundClosure {

    public TextViewHoldClickListenerAjcClosure1(Object[] state) {
        super(state);
        // If the class lookup fails, the outer catch swallows the resulting throwable, so
        // construction goes ahead whether or not that class is present.
        try {
            try {
                Class.forName("com.brivazo.hotpatch.BreakPreverified");
            } catch (ClassNotFoundException ex) {
                throw DotClass.fail(ex);
            }
        } catch (Throwable ex) {
        }
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        // The args are ignored and the state captured at construction is used; null is returned
        // because handleClick returns nothing.
        Object[] state = this.state;
        TextViewHoldClickListener.handleClick((TextViewHoldClickListener)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }

}
