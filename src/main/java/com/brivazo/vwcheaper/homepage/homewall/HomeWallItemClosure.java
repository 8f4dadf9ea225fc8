/*
 * Carries the wall item listener, the clicked view and the join point into the aspect's around
 * advice; run unpacks them in that order, calls the item click handler and returns null.
 */
package com.brivazo.vwcheaper.homepage.homewall;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeWallItemClosure extends AroundClosure {

    public HomeWallItemClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomeWallItemClickListener.onItemClicked((HomeWallItemClickListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
