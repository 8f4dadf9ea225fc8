/*
 * Handles taps on the envelope button before it is opened. onClick builds an AspectJ join point,
 * runs DefaultPPT's before advice and then its around advice, and the around advice reaches
 * performClick through ReceiveClickClosure. performClick records event 91071 with MGVegetaGlass
 * and asks the owning layout to request the envelope.
 */
package com.brivazo.trade.other.lottery;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReceiveClickListener implements View.OnClickListener {
    /**
     * This must stay declared before the static block, because static initializers run in textual
     * order and a later null initializer would erase what the block builds.
     */
    private static JoinPoint.StaticPart clickPoint = null;
    final RedEnvelopeLayout layout;
    
    ReceiveClickListener(RedEnvelopeLayout layout) {
        this.layout = layout;
        // Never executed; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] closureState = {this, v, joinPoint};
        ppt.aroundClick(new ReceiveClickClosure(closureState).linkClosureAndJoinPoint(69648));
    }
    
    static final void performClick(ReceiveClickListener listener, View v, JoinPoint joinPoint) {
        MGVegetaGlass.instance().event("91071");
        // requestReceive shows the spinner and disables the button, so further taps are blocked
        // until the request ends.
        listener.layout.requestReceive();
    }
    
    static {
        Factory factory = new Factory("RedEnvelopeLayout.java", ReceiveClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
            "com.brivazo.trade.other.lottery.RedEnvelopeLayout$1", "android.view.View", "v", "",
            "void"), 150);
    }
}
