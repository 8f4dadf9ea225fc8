/*
 * Wraps an ItemClickListener, its clicked View and the JoinPoint, so an around advice can run the
 * click's real work when it proceeds.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure
{
    public ClickClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args)
    {
        // The state array must hold exactly these three objects in this order.
        ItemClickListener.openDetail((ItemClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
