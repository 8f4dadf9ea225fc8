/*
 * Runs the body of a vertical-list click inside the around advice. The array packed by
 * EntryClickListener.onClick is unpacked in run and passed to EntryClickListener.onClickBody.
 */
package com.brivazo.vwcheaper.me.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 纵向列表点击
 *
 */
public class EntryClickClosure extends AroundClosure {
    public EntryClickClosure(Object[] state) {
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
        // This uses the array stored by the constructor, not the argument. Its slots must stay in
        // onClick's order: listener, view, join point.
        Object[] packed = this.state;
        EntryClickListener.onClickBody((EntryClickListener) packed[0], (View) packed[1], (JoinPoint) packed[2]);
        return null;
    }
}
