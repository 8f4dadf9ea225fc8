/*
 * Click listener for a tag label that opens the tag's jump URL, with the AspectJ weaving written
 * out in code. onClick builds a JoinPoint from the static part created when the class loads and
 * passes it to the aspect's before advice. It then wraps this listener, the view and the join
 * point in a TagClickClosure for the around advice. The actual navigation is in openJumpUrl, which
 * the closure calls when the around advice proceeds.
 */
package com.brivazo.dy.shop.widget;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShopTagModuleView$1 implements View.OnClickListener {
     final ShopTagModuleView shopTagModuleView;
     final String url;
     
     /**
      * Shared by all instances; it describes execution of onClick and is set once by the static
      * initializer.
      */
     private static JoinPoint.StaticPart clickJoinPoint = null;
     
     // Click body, run by the closure inside the aspect's around advice.
     static final void openJumpUrl(com.brivazo.dy.shop.widget.ShopTagModuleView$1 listener, android.view.View view, org.aspectj.lang.JoinPoint joinPoint)
     {
         {
            // mCtx is the package-private context field of the owning ShopTagModuleView.
            MG2Uri.toUriAct(listener.shopTagModuleView.mCtx, listener.url);
         }
     }
     
     private static void initJoinPoints() {
         Factory factory = new Factory("ShopTagModuleView.java", ShopTagModuleView$1.class);
         ShopTagModuleView$1.clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.dy.shop.widget.ShopTagModuleView$1", "android.view.View", "v", "", "void"), 184);
     }
     
     static {
         initJoinPoints();
     }

    
    ShopTagModuleView$1(ShopTagModuleView shopTagModuleView, String url) {
        super();
        this.shopTagModuleView = shopTagModuleView;
        this.url = url;
        // Never taken; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(android.view.View view) {
        org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        com.brivazo.aop.DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order this, view, joinPoint must match the casts in TagClickClosure.run, or the
        // click throws ClassCastException.
        Object[] state = new Object[]{this, view, joinPoint};
        ppt.aroundClick(new TagClickClosure(state).linkClosureAndJoinPoint(69648));
    }
    
    
}
