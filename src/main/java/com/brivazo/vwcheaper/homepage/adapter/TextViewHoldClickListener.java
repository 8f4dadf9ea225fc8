/*
 * Handles a tap on one tab item by selecting that position in the adapter and telling the
 * adapter's listeners. The tap passes through the DefaultPPT aspect. onClick builds a join point
 * from the static part made once in the static initializer, runs the aspect's before advice, then
 * hands the listener, view and join point to the around advice inside a closure whose run calls
 * handleClick. Tapping the item that is already selected changes nothing and notifies no one.
 */
package com.brivazo.vwcheaper.homepage.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.vwcheaper.homepage.api.data.FilterItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TextViewHoldClickListener implements View.OnClickListener {
    /**
     * Filled by the static initializer before any instance exists, so every onClick can build its
     * join point from it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final TabSelectAdapter adapter;
    final int pos;
    final FilterItem data;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("TabSelectAdapter.java", TextViewHoldClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.vwcheaper.homepage.adapter.TabSelectAdapter$TextViewHold$1", "android.view.View", "v", "",
                "void"), 78);
    }

    TextViewHoldClickListener(TabSelectAdapter adapter, int pos, FilterItem data) {
        this.adapter = adapter;
        this.pos = pos;
        this.data = data;
    }

    /**
     * Selects the position first and then notifies the position listener and the category
     * listener, in that order, skipping either one when it is null. The early position check stops
     * a repeat tap on the current tab from firing another category request.
     */
    static final void handleClick(TextViewHoldClickListener listener, View v, JoinPoint point) {
        if (listener.pos != listener.adapter.selectedPosition) {
            listener.adapter.selectPosition(listener.pos);
            if (listener.adapter.positionListener != null) {
                listener.adapter.positionListener.onPositionChanged(listener.pos);
            }
            
            if (listener.adapter.selectListener != null) {
                listener.adapter.selectListener.onCateSelected(listener.data.cateId, listener.data.title, listener.pos);
            }
        }
    }

    // The click is routed through the DefaultPPT aspect, which runs handleClick via the closure.
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order of this array is fixed: the closure's run casts index 0 to the listener, 1 to
        // the view and 2 to the join point.
        Object[] state = {this, v, point};
        ppt.aroundClick(new TextViewHoldClickListenerAjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
