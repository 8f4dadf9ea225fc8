/*
 * Carries the listener, the clicked view and the join point into the around advice; run hands them
 * to AlbumClickListener's click body when the advice proceeds.
 */
package com.brivazo.vwcheaper.setting.views;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlbumClickListener$AjcClosure1 extends AroundClosure {

    public AlbumClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        AlbumClickListener.onClick_aroundBody0((AlbumClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
