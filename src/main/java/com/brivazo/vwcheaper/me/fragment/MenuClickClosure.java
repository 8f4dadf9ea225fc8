/*
 * Runs the body of a top-menu click inside the around advice by unpacking the array from
 * MenuClickListener.onClick and calling MenuClickListener.onClickBody.
 */
package com.brivazo.vwcheaper.me.fragment;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * top 菜单点击，跳转
 *
 */
public class MenuClickClosure extends AroundClosure {
    public MenuClickClosure(Object[] state) {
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
        // This uses the stored array, in the order listener, view, join point.
        Object[] packed = this.state;
        MenuClickListener.onClickBody((MenuClickListener) packed[0], (View) packed[1], (JoinPoint) packed[2]);
        return null;
    }
}
