/*
 * Packs a left-image click into an AspectJ AroundClosure. DoublePicFirstClickListener.onClick
 * builds it from the array {listener, view, join point}, and run unpacks that array and calls the
 * listener's static handleClick.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DoublePicFirstClickClosure extends AroundClosure {
    public DoublePicFirstClickClosure(Object[] args) {
        super(args);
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
    public Object run(Object[] params) {
        // The params argument is ignored. The slot order must match the array built in
        // DoublePicFirstClickListener.onClick, or the casts fail.
        Object[] state = this.state;
        DoublePicFirstClickListener.handleClick((DoublePicFirstClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
