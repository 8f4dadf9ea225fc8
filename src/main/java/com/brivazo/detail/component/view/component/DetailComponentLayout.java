/*
 * A LinearLayout whose helpers place a child relative to another child rather than at a fixed
 * index. Inserting before uses the reference view's index, inserting after uses that index plus
 * one, and replacing removes the old view and adds the new one at the same slot.
 */
package com.brivazo.detail.component.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivazo.hotpatch.BreakPreverified;

public class DetailComponentLayout extends LinearLayout
{

    public DetailComponentLayout(Context context) 
    {
        super(context);
        // Never executed; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public DetailComponentLayout(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    public DetailComponentLayout(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailComponentLayout(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
    }

    public void addViewBefore(View v, View refView)
    {
        // If refView is not a child, indexOfChild gives -1, and ViewGroup.addView treats index -1
        // as "append at the end".
        addView(v, indexOfChild(refView));
    }

    public void addViewBefore(View v, View refView, LinearLayout.LayoutParams params)
    {
        addView(v, indexOfChild(refView), params);
    }

    public void addViewAfter(View v, View refView)
    {
        // The new view lands just after refView, e.g. refView at index 1 puts v at 2; if refView
        // is not a child, -1 + 1 = 0 puts v first.
        addView(v, indexOfChild(refView) + 1);
    }

    public void addViewAfter(View v, View refView, LinearLayout.LayoutParams params)
    {
        addView(v, indexOfChild(refView) + 1, params);
    }

    public void replaceChild(View oldView, View newView)
    {
        // The index is read before removal, so after removing the old view the new one takes the
        // same slot, e.g. old at 2 of 4 children leaves 3, and newView goes back in at 2.
        int index = indexOfChild(oldView);
        removeViewAt(index);
        addView(newView, index);
    }

    public void replaceChild(View oldView, View newView, LinearLayout.LayoutParams params)
    {
        int index = indexOfChild(oldView);
        removeViewAt(index);
        addView(newView, index, params);
    }
}
