/*
 * A GridView that lays out every item at full height instead of scrolling, and ignores all touch
 * input, so its items receive no taps or gestures.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GroupGridView extends GridView{

    public GroupGridView(Context context) {
        super(context);
    }

    public GroupGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupGridView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The top two bits of a MeasureSpec hold the mode, so shifting MAX_VALUE right by two
            // gives the largest allowed size; with AT_MOST the grid measures all of its rows
            // rather than one screen's worth.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //禁用掉滑动
        return false;
    }
}
