/*
 * Handles clicks on the category tab indicator. onClick creates a join point, runs DefaultPPT's
 * before advice, and hands a CheaperIndexAct3Closure carrying this listener, the view and the join
 * point to the around advice. onCateTabClick takes those three values. It switches to cate and
 * logs position 2, or, if cate is already current, scrolls CateFragment to the top and refreshes
 * it once the shared lastTabClickTime is more than 800 ms old.
 */
package com.brivazo.vwcheaper.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.cate.wall.CateFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VWCheaperIndexAct$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final VWCheaperIndexAct activity;
    final String tabName;

    VWCheaperIndexAct$3(VWCheaperIndexAct activity, String tabName) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable th) {
            }
        }
        this.activity = activity;
        this.tabName = tabName;
    }

    static final void onCateTabClick(VWCheaperIndexAct$3 listener, View view, JoinPoint joinPoint) {
        if ("cate".equals(listener.activity.tabHost.getCurrentTabTag())) {
            long curTime = System.currentTimeMillis();
            CateFragment fragment = (CateFragment) listener.activity.getFragmentManager().findFragmentByTag("cate");
            // Example: if the last refresh on any tab was at 5000, a click at 5900 gives 900,
            // which is above 800, so the wall scrolls up and the stamp becomes 5900.
            if (fragment != null && curTime - listener.activity.lastTabClickTime > 800) {
                fragment.scrollToTopAndRefresh();
                listener.activity.lastTabClickTime = curTime;
                return;
            }
            return;
        }
        // The switch and the tracking event happen only when another tab was showing, never on a
        // repeat click.
        listener.activity.switchTab("cate");
        listener.activity.trackTabClick(2, listener.tabName);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, view, joinPoint};
        // State is packed in the same order as onCateTabClick's parameters.
        ppt.aroundClick(new CheaperIndexAct3Closure(state).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VWCheaperIndexAct.java", VWCheaperIndexAct$3.class);
        // Runs from the static block so clickJoinPoint exists before the first click.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.index.VWCheaperIndexAct$3", "android.view.View", "v", "", "void"), 279);
    }

    static {
        ajc$preClinit();
    }
}
