/*
 * Back-button listener that sends each click through the DefaultPPT aspect before the back action.
 * onClick builds a join point from the static part prepared at class load and reports it to
 * beforeClick. It then hands aroundClick a ClickClosure holding this listener, the view and the
 * join point, and the closure's run calls performBack.
 */
package com.brivazo.dy.shop.base;

import android.view.View;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {
    final ShopBaseFragment fragment;

    BackClickListener(ShopBaseFragment fragment) {
        this.fragment = fragment;
    }

    // Begin AspectJ Pointcut
    private static JoinPoint.StaticPart clickPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragment.java", BackClickListener.class);
        clickPoint = factory.makeSJP("method-execution"
                , factory.makeMethodSig("1", "onClick",
                        "com.brivazo.dy.shop.fragment." +
                                "BaseFragment$1",
                        "android.view.View",
                        "view", "", "void"), 82);
    }

    static {
        // Runs once at class load, so clickPoint is set before any onClick can use it.
        initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);

        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object obj[] = new Object[]{this, view, point};
        ppt.aroundClick(new ClickClosure(obj).linkClosureAndJoinPoint(69648));
    }

    // End AspectJ Pointcut

    static final void performBack(BackClickListener obj, View view, JoinPoint joinPoint) {
        // The fragment's hook runs before the host activity finishes.
        obj.fragment.onBackClicked();
        obj.fragment.getActivity().finish();
    }
}
