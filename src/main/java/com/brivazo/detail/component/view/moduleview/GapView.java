/*
 * Blank view that serves as a fixed-height spacer between detail-page modules; every constructor
 * ends in init, which gives it its size.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.ixronex.utils.ScreenTools;

/**
 * detail 页面 模块间隔view
 *
 */

public class GapView extends View{

    public GapView(Context context) {
        super(context);
        init(context);
    }

    public GapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context ctx) {
        // Width fills the parent and height is 10dp converted to pixels for this screen. The
        // params are list-item params, so they fit a list-based parent.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenTools.getInstanceWithContext(ctx).dipToPxInt(10));
        this.setLayoutParams(params);
    }
}
