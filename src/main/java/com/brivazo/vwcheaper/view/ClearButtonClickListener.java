/*
 * Clears the search bar's text input and its list of tag views when the clear button is clicked.
 * onClick builds a join point from a static part prepared once at class load, reports it to the
 * shared click aspect's beforeClick, then passes the listener, view and join point to aroundClick
 * in a closure. onClearClick does the clearing itself.
 */
package com.brivazo.vwcheaper.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ClearButtonClickListener implements View.OnClickListener {
    /**
     * Filled by the static block before any instance exists, so every join point that onClick
     * builds shares it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final VWStyledCrazySearchBar searchBar;

    static {
        initStaticParts();
    }

    ClearButtonClickListener(VWStyledCrazySearchBar bar) {
        super();
        this.searchBar = bar;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // Actual click work, run through the click aspect's closure
    static final void onClearClick(ClearButtonClickListener listener, View v, JoinPoint joinPoint) {
        listener.searchBar.searchEditText.setText("");
        // tagLayouts stays null until the bar creates its first tag view, so this guard covers a
        // clear before any tag was shown. Only the list is emptied; tag views already in the
        // container are not removed here.
        if (listener.searchBar.tagLayouts != null) {
            listener.searchBar.tagLayouts.clear();
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("VWStyledCrazySearchBar.java", ClearButtonClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.view.VWStyledCrazySearchBar$3", "android.view.View", "v", "", "void"), 220);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        // beforeClick runs first, then aroundClick receives the closure that carries this
        // listener, the clicked view and the same join point.
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(new CrazySearchBar3Closure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
