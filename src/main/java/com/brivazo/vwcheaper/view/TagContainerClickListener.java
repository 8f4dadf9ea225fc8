/*
 * Switches the search bar from its tag display back to text editing when the tag container is
 * clicked. onClick takes the same join-point and aspect path as the bar's other click listeners.
 * onTagContainerClick does the work through the bar's package-visible fields and editTag.
 */
package com.brivazo.vwcheaper.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TagContainerClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * The bar whose tag container this listener is set on during the bar's init.
     */
    final VWStyledCrazySearchBar searchBar;

    static {
        initStaticParts();
    }

    TagContainerClickListener(VWStyledCrazySearchBar bar) {
        super();
        this.searchBar = bar;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // Actual click work, run through the click aspect's closure
    static final void onTagContainerClick(TagContainerClickListener listener, View v, JoinPoint joinPoint) {
        // Acts only while the container is visible. tagged is reset first, and editTag(null)
        // puts the cursor at the end.
        if (listener.searchBar.tagContainer.getVisibility() == View.VISIBLE) {
            // Cleared before editTag runs, so isTagged reports false once the input is back.
            listener.searchBar.tagged = false;
            // editTag rewrites the text and hides the container only when at least one tag exists.
            // Otherwise it just shows the input and keyboard, and the container stays visible.
            listener.searchBar.editTag(null);
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("VWStyledCrazySearchBar.java", TagContainerClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.view.VWStyledCrazySearchBar$1", "android.view.View", "v", "", "void"), 191);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(new CrazySearchBar1Closure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
