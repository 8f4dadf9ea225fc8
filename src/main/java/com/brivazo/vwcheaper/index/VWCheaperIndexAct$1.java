/*
 * Handles clicks on the index tab indicator. onClick wraps the click in a join point, runs
 * DefaultPPT's before advice, then passes a TabClickClosure to the around advice, whose run calls
 * onIndexTabClick. That method switches to the index tab and logs the click when another tab is
 * showing. When the index tab is already showing, it scrolls the fragment to the top and refreshes
 * it, throttled by the activity's lastTabClickTime, which all four tab listeners share.
 */
package com.brivazo.vwcheaper.index;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.homepage.fragment.HomePageFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VWCheaperIndexAct$1 implements View.OnClickListener {
    /**
     * Set by the static initializer through ajc$preClinit, so it is filled before any onClick
     * reads it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final VWCheaperIndexAct activity;
    final String tabName;

    VWCheaperIndexAct$1(VWCheaperIndexAct activity, String tabName) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable th) {
            }
        }
        this.activity = activity;
        this.tabName = tabName;
    }

    static final void onIndexTabClick(VWCheaperIndexAct$1 listener, View view, JoinPoint joinPoint) {
        if ("index".equals(listener.activity.tabHost.getCurrentTabTag())) {
            long curTime = System.currentTimeMillis();
            HomePageFragment fragment = (HomePageFragment) listener.activity.getFragmentManager().findFragmentByTag("index");
            // Example: with lastTabClickTime 1000, a click at 1500 gives 500, which is not above
            // 800, so nothing happens and the stamp stays 1000. The literal 800 equals
            // TAB_CLICK_INTERVAL but is not tied to it.
            if (fragment != null && curTime - listener.activity.lastTabClickTime > 800) {
                fragment.scrollToTopAndRefresh();
                listener.activity.lastTabClickTime = curTime;
                return;
            }
            return;
        }
        // Position 0 matches the index tab's place in initTabs.
        listener.activity.switchTab("index");
        listener.activity.trackTabClick(0, listener.tabName);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, view, joinPoint};
        ppt.aroundClick(new TabClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VWCheaperIndexAct.java", VWCheaperIndexAct$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.index.VWCheaperIndexAct$1", "android.view.View", "v", "", "void"), 245);
    }

    static {
        ajc$preClinit();
    }
}
