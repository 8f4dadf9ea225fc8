/*
 * Click listener for the category panel's expand and more buttons: a click opens the panel when it
 * is hidden and closes it when it is shown. Each click is passed through DefaultPPT's beforeClick
 * and aroundClick advice with a join point built from the static part that the class initializer
 * creates. The toggle itself lives in handleClick.
 */
package com.brivazo.xiaodian.shop.widget;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ProfileTabShopViewClickListener implements View.OnClickListener {
	final ProfileTabShopView owner;

	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		preClinit();
	}

	private static void preClinit() {
		Factory factory = new Factory("ProfileTabShopView.java", ProfileTabShopViewClickListener.class);
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.shop.widget.ProfileTabShopView$2", "android.view.View", "v", "", "void"), 285);
	}

	ProfileTabShopViewClickListener(ProfileTabShopView view) {
        this.owner = view;
        if (Boolean.FALSE) {
            Class<BreakPreverified> preverified = BreakPreverified.class;
        }

    }

    /**
     * Chooses the action by whether the owner's mScrollView is shown, the same check
     * collapseCategories makes.
     */
    static final void handleClick(ProfileTabShopViewClickListener listener, View view, JoinPoint joinPoint) {
		if(listener.owner.mScrollView.isShown()) {
			listener.owner.collapseCategories();
		} else {
			listener.owner.expandCategories();
		}

	}

    @Override
    public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
		DefaultPPT.aspectOf().beforeClick(joinPoint);
		DefaultPPT ppt = DefaultPPT.aspectOf();
		Object[] closureArgs = {this, v, joinPoint};
		ppt.aroundClick(new ProfileTabShopViewInnerClosure(closureArgs).linkClosureAndJoinPoint(69648));
	}
}
