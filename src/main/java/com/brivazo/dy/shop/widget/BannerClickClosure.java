/*
 * Wraps a click on a PagerItemClickListener as an AspectJ around closure. The state array built at
 * the click site holds the listener, the clicked View and the JoinPoint, and run unpacks them to
 * call the listener's static dispatchClick.
 */
package com.brivazo.dy.shop.widget;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BannerClickClosure extends AroundClosure {
    public BannerClickClosure (Object[] state){
        super(state);
        // Never taken; keeps a reference to the hotpatch BreakPreverified class.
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
        // The args parameter is ignored and only the captured state is read, so the caller must
        // store listener, view and join point in exactly that order.
        Object[] state = this.state;
        PagerItemClickListener.dispatchClick((PagerItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
