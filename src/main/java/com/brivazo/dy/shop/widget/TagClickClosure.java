/*
 * AspectJ around closure for a tag label click. The state array holds the ShopTagModuleView$1
 * listener, the clicked View and the JoinPoint, and run passes them to the listener's static
 * openJumpUrl.
 */
package com.brivazo.dy.shop.widget;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TagClickClosure extends AroundClosure {
    public TagClickClosure (Object[] state){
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
        // args is unused, and run returns null because the click has no result.
        Object[] state = this.state;
        ShopTagModuleView$1.openJumpUrl((ShopTagModuleView$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
