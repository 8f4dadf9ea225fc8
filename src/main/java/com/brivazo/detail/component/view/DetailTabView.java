/*
 * Draws three equal-width text tabs in a row and marks one by colour and selected state. onClick
 * passes a tap, with a join point, to DefaultPPT's beforeClick and aroundClick advice. handleClick
 * carries out a tap on a tab view: it reads the tab's index from its tag, marks that tab and tells
 * the listener the index and the tab's name. setPosition and resetTabs mark a tab without telling
 * the listener.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The detail's tab bar over its pages: the pictures, the parameters and the recommendations. The
 * chosen tab is marked; a tap tells the listener the tab's position and name.
 */
public class DetailTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Set once in the static block below at class load, so it is ready before any onClick builds a
     * join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    static final String[] TABS = {"图文详情", "商品参数", "热卖推荐"};
    static final int COLOR_NORMAL = Color.parseColor("#333333");
    static final int COLOR_CHOSEN = Color.parseColor("#ff5777");

    private final TextView[] tabs = new TextView[TABS.length];
    private OnPositionChangeListener listener;
    private int position;

    public DetailTabView(Context context) {
        super(context);
        init(context);
    }

    public DetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // 44dp in pixels; at density 2.0 the tabs are 88 pixels high.
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            // The tag is the tab's index, which handleClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar's width evenly among the tabs.
            addView(tab, new LayoutParams(0, height, 1));
            tabs[i] = tab;
        }
        setPosition(0);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /** Back to the first tab, as for a goods newly shown. */
    public void resetTabs() {
        setPosition(0);
    }

    public void setPosition(int position) {
        this.position = position;
        // A position outside 0 to 2 leaves no tab marked.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? COLOR_CHOSEN : COLOR_NORMAL);
            tabs[i].setSelected(i == position);
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        // The closure carries this view, the tapped View and the join point to the around advice.
        DefaultPPT.aspectOf().aroundClick(new DetailTabClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(DetailTabView tabView, View view, JoinPoint joinPoint) {
        int pos = (Integer) view.getTag();
        // The tab is marked before the listener runs, so getPosition already returns the new index
        // inside the callback. Example: tapping the third tab gives pos 2 and TABS[2].
        tabView.setPosition(pos);
        if (tabView.listener != null) {
            tabView.listener.onPositionChanged(pos, TABS[pos]);
        }
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int pos, String tabName);
    }

    static {
        Factory factory = new Factory("DetailTabView.java", DetailTabView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.brivazo.detail.component.view.DetailTabView", "android.view.View", "v", "", "void"), 80);
    }
}
