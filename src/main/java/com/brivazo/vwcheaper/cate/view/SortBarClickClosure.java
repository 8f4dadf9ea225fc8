/*
 * Around-closure that finishes an AllGoodSortBar tap by passing the stored bar, clicked view and
 * join point to handleSortClick. Its args parameter is ignored, and run always returns null.
 */
package com.brivazo.vwcheaper.cate.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SortBarClickClosure extends AroundClosure {
    public SortBarClickClosure(Object[] args) {
        super(args);
        // Never executed; only references the hotpatch class.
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
        // Slot order must match the array built in AllGoodSortBar.onClick (bar, view, join point),
        // or the casts below fail.
        Object[] state = this.state;
        AllGoodSortBar bar = (AllGoodSortBar) state[0];
        AllGoodSortBar.handleSortClick(bar, (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
