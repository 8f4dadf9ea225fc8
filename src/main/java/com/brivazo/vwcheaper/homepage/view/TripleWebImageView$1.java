/*
 * Click listener for one TripleWebImageView slot. It keeps the list passed to bindImages and the
 * slot index. Each click builds a join point from the class's static part and passes it to
 * DefaultPPT.beforeClick. It then wraps the listener, view and join point in a
 * TripleWebImageViewClosure and passes that to DefaultPPT.aroundClick. openLink_aroundBody0 opens
 * the link of the ImageData at the stored index.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.autoscroll.model.ImageData;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TripleWebImageView$1 implements View.OnClickListener {
    /**
     * Set once by ajc$preClinit from the static block and shared by every instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final TripleWebImageView this$0;
    /**
     * Typed as a raw List, so the element is cast to ImageData only when a click reaches
     * openLink_aroundBody0.
     */
    final List val$imageList;
    final int val$index;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TripleWebImageView.java", TripleWebImageView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.homepage.view.TripleWebImageView$1",
                "android.view.View", "v", "", "void"), 60);
    }

    TripleWebImageView$1(TripleWebImageView view, List imageList, int index) {
        this$0 = view;
        val$imageList = imageList;
        val$index = index;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void openLink_aroundBody0(TripleWebImageView$1 listener, View view, JoinPoint point) {
        // The list is read at click time, so the link comes from whatever element the list holds
        // at this index at that moment.
        MG2Uri.toUriAct(view.getContext(), ((ImageData) listener.val$imageList.get(listener.val$index)).getLink());
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The array order is listener, view, join point, matching the layout the other click
        // closures read.
        Object[] state = {this, view, point};
        ppt.aroundClick(new TripleWebImageViewClosure(state).linkClosureAndJoinPoint(69648));
    }
}
