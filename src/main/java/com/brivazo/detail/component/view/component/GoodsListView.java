/*
 * A ListView with two switches a caller can flip at any time: one makes it claim every touch from
 * its children, the other makes it refuse touches itself. All constructors end in the
 * three-argument one, which turns off over-scroll, the vertical scroll bar, row dividers and the
 * selection highlight.
 */
package com.brivazo.detail.component.view.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brivazo.hotpatch.BreakPreverified;

public class GoodsListView extends ListView
{

    /**
     * When true, onTouchEvent reports every event as unconsumed, so it passes back up to the
     * parent.
     */
    private boolean touchDisabled;
    /**
     * When true, onInterceptTouchEvent steals each gesture, so child rows stop receiving touches.
     */
    private boolean interceptAllTouch;

    public GoodsListView(Context context) {
        this(context, null);
        // Never executed; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    public GoodsListView(Context context, AttributeSet attr)
    {
        this(context, attr, 0);
    }

    public GoodsListView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        // A ColorDrawable of 0 is fully transparent, so pressed rows show no highlight.
        setSelector(new ColorDrawable(0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return interceptAllTouch ? true : super.onInterceptTouchEvent(ev);
    }

    public void setInterceptAllTouch(boolean intercept)
    {
        interceptAllTouch = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            default:
                // Every action takes this default branch; returning false leaves the event
                // unconsumed by the list.
                return touchDisabled ? false : super.onTouchEvent(ev);
        }
    }

    public void setTouchDisabled(boolean isDisabled)
    {
        touchDisabled = isDisabled;
    }
}
