/*
 * Lets AspectJ around advice resume the link-opening body of TripleWebImageView$1 later: the
 * argument array given at construction becomes state, which run casts back into the body's three
 * parameters.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TripleWebImageViewClosure extends AroundClosure
{
    public TripleWebImageViewClosure(Object[] args) {
        super(args);
        // Never taken; only references the hotpatch marker class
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
    public Object run(Object[] args)
    {
        // A ClassCastException follows if state is not ordered target, View, JoinPoint; the body
        // returns nothing, hence the null.
        TripleWebImageView$1.openLink_aroundBody0((TripleWebImageView$1)this.state[0], (View)this.state[1], (JoinPoint)this.state[2]);
        return null;
    }
}
