/*
 * Handles clicks on the personal-centre tab indicator. onClick makes a join point, runs
 * DefaultPPT's before advice, and gives a CheaperIndexAct4Closure with this listener, the view and
 * the join point to the around advice. onMineTabClick takes those three values. It switches to
 * mine and logs position 3, or, when mine is already current, calls MeFragment.refreshIfLoaded,
 * which is gated by the 800 ms check on the shared lastTabClickTime.
 */
package com.brivazo.vwcheaper.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.me.ui.MeFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VWCheaperIndexAct$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final VWCheaperIndexAct activity;
    final String tabName;

    VWCheaperIndexAct$4(VWCheaperIndexAct activity, String tabName) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable th) {
            }
        }
        this.activity = activity;
        this.tabName = tabName;
    }

    static final void onMineTabClick(VWCheaperIndexAct$4 listener, View view, JoinPoint joinPoint) {
        if ("mine".equals(listener.activity.tabHost.getCurrentTabTag())) {
            long curTime = System.currentTimeMillis();
            MeFragment fragment = (MeFragment) listener.activity.getFragmentManager().findFragmentByTag("mine");
            // Unlike the other tabs, a repeat click here calls refreshIfLoaded and does not scroll
            // to the top; the stamp updates either way.
            if (fragment != null && curTime - listener.activity.lastTabClickTime > 800) {
                fragment.refreshIfLoaded();
                listener.activity.lastTabClickTime = curTime;
                return;
            }
            return;
        }
        listener.activity.switchTab("mine");
        // Position 3 is the last entry added in initTabs.
        listener.activity.trackTabClick(3, listener.tabName);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, view, joinPoint};
        // The array order must line up with onMineTabClick's listener, view and join point
        // parameters.
        ppt.aroundClick(new CheaperIndexAct4Closure(state).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VWCheaperIndexAct.java", VWCheaperIndexAct$4.class);
        // Fills clickJoinPoint once when the class loads, through the static block.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.index.VWCheaperIndexAct$4", "android.view.View", "v", "", "void"), 296);
    }

    static {
        ajc$preClinit();
    }
}
