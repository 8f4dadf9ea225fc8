/*
 * Removes one tag from the search bar when that tag's view is clicked, then rebuilds the query
 * text from the tags that remain. onClick takes the same join-point and aspect path as the bar's
 * other click listeners. onTagRemoved hides the clicked view and drops it from the bar's shared
 * tagLayouts list. It then writes the joined remaining tags back into the input, may switch the
 * bar to plain input, and passes the new text to the delete listener.
 */
package com.brivazo.vwcheaper.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TagClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final VWStyledCrazySearchBar searchBar;
    /**
     * The tag view this listener was attached to in createTagView; it is also the entry removed
     * from tagLayouts.
     */
    final LinearLayout tagLayout;

    static {
        initStaticParts();
    }

    TagClickListener(VWStyledCrazySearchBar bar, LinearLayout linearLayout) {
        super();
        this.searchBar = bar;
        this.tagLayout = linearLayout;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // Actual click work, run through the click aspect's closure
    static final void onTagRemoved(TagClickListener listener, View v, JoinPoint joinPoint) {
        listener.tagLayout.setVisibility(View.GONE);
        // tagLayouts is non-null here because createTagView fills it before attaching this
        // listener. The view is only hidden, not removed from the container.
        listener.searchBar.tagLayouts.remove(listener.tagLayout);
        String tagSearch = "";
        // Joins the remaining tag texts with single spaces in list order, e.g. "red" and "shoes"
        // give "red shoes". The empty check avoids a leading space, and with no tags left the
        // result stays "".
        for (int i = 0; i < listener.searchBar.tagLayouts.size(); i++) {
            LinearLayout tagLayout1 = listener.searchBar.tagLayouts.get(i);
            if (TextUtils.isEmpty(tagSearch)) {
                tagSearch = (String) tagLayout1.getTag();
            } else {
                tagSearch = tagSearch + " " + tagLayout1.getTag();
            }
        }
        // Only after the last tag is gone and the bar was set to restore input: the container is
        // emptied and the input is shown with the keyboard.
        if (listener.searchBar.tagLayouts.size() == 0 && listener.searchBar.restoreInputWhenEmpty) {
            listener.searchBar.showInputOnly();
        }
        // Runs even when no tags remain, which clears the input; the delete listener gets the same
        // string.
        listener.searchBar.searchEditText.setText(tagSearch);
        if (listener.searchBar.deleteTagListener != null) {
            listener.searchBar.deleteTagListener.onDeleteTag(tagSearch);
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("VWStyledCrazySearchBar.java", TagClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.view.VWStyledCrazySearchBar$5", "android.view.View", "v", "", "void"), 327);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT.aspectOf().aroundClick(new CrazySearchBar5Closure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
