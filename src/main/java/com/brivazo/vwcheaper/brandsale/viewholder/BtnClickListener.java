/*
 * Handles a tap on the expand-button row. onClick runs DefaultPPT's before-click advice, then its
 * around-click advice with a BtnClickListenerClosure, whose run calls onClickAroundBody. The body
 * hides the button layout and its divider, sets the holder's mIsButtonGone flag, calls the
 * adapter's button listener if one exists, and logs an event.
 */
package com.brivazo.vwcheaper.brandsale.viewholder;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BtnClickListener implements View.OnClickListener {
    /**
     * Placed before the static block so the null initializer runs first and the value preClinit
     * assigns stands.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        preClinit();
    }
    private static void preClinit() {
        Factory factory = new Factory("ViewBtnHolder.java", BtnClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.brandsale.viewholder.ViewBtnHolder$1", "android.view.View", "v", "", "void"), 54);
    }

    final ViewBtnHolder holder;

    BtnClickListener(ViewBtnHolder holder){
        this.holder = holder;
        // references the hot-patch marker class
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT.aspectOf().aroundClick(new BtnClickListenerClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAroundBody(BtnClickListener listener, View view, JoinPoint point){
        listener.holder.mExtendBtnLy.setVisibility(View.GONE);
        listener.holder.mExtendBtnDivider.setVisibility(View.GONE);
        // Without this flag, ViewBtnHolder.bindData would make the layout visible again on the
        // next bind.
        listener.holder.mIsButtonGone = true;
        // The adapter or its listener may be null; the views are still hidden and the event is
        // still logged.
        if(listener.holder.mAdapter != null && listener.holder.mAdapter.mOnBtnClickListener != null) {
            listener.holder.mAdapter.mOnBtnClickListener.onBtnClick();
        }

        MGVegetaGlass.instance().event("010019");
    }

}
