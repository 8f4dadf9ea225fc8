/*
 * A three-tab bar whose underline indicators mark the selected tab and whose taps are reported to
 * a PositionChangeListener. init inflates the layout, routes all three tabs to onClick and sizes
 * each indicator to a third of the screen width. onClick forwards the tapped index to the listener
 * and then calls setPosition to move the visible indicator. applyDividerColor can recolor the
 * indicators from the current theme.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.theme.ThemeUtils;
import com.brivazo.hotpatch.BreakPreverified;

public class GoodsDetailTabView extends RelativeLayout implements View.OnClickListener {

    private View tabOne;
    private View tabTwo;
    private View tabThree;
    private View indicatorOne;
    private View indicatorTwo;
    private View indicatorThree;

    private PositionChangeListener positionListener;

    private Context mCtx;
    
    private int tabWidth;

    public GoodsDetailTabView(Context con) {
        super(con);
        // never executed, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(con);
    }

    public GoodsDetailTabView(Context con, AttributeSet att) {
        super(con, att);
        init(con);
    }

    public GoodsDetailTabView(Context con, AttributeSet att, int defStyle) {
        super(con, att, defStyle);
        init(con);
    }

    /**
     * init param and view
     */
    private void init(Context con) {
        mCtx = con;

        inflate(mCtx, R.layout.mgdt_detail_tab_view, this);
        setBackgroundColor(Color.parseColor("#ffffff"));
        // Being clickable lets the bar consume touches that miss the tabs, so they do not pass to
        // views underneath.
        setClickable(true);
        tabOne = findViewById(R.id.tab_one);
        tabTwo = findViewById(R.id.tab_two);
        tabThree = findViewById(R.id.tab_three);
        indicatorOne = findViewById(R.id.tab_indicator_one);
        indicatorTwo = findViewById(R.id.tab_indicator_two);
        indicatorThree = findViewById(R.id.tab_indicator_three);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        // This uses integer division: a 1080px screen gives 360px per indicator, and a 1081px
        // screen also gives 360.
        tabWidth = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() / 3;
        ViewGroup.LayoutParams p1 = indicatorOne.getLayoutParams();
        ViewGroup.LayoutParams p2 = indicatorTwo.getLayoutParams();
        ViewGroup.LayoutParams p3 = indicatorThree.getLayoutParams();
        p3.width = tabWidth;
        p2.width = tabWidth;
        p1.width = tabWidth;
    }
    
    public void applyDividerColor() {
        int dividerColor = ThemeUtils.resolveAttr(getContext(), R.attr.themeDetailDriver);
        // A result of -1 from resolveAttr leaves the indicators' current color unchanged.
        if (dividerColor != -1) {
            indicatorOne.setBackgroundColor(dividerColor);
            indicatorTwo.setBackgroundColor(dividerColor);
            indicatorThree.setBackgroundColor(dividerColor);
        }
    }
    
    /**
     * 设置tab位置
     *
     * @param position
     *            0, 1, 2
     */
    public void setPosition(int position) {
        // All three indicators are cleared first, so a position other than 0, 1 or 2 leaves none
        // showing. INVISIBLE keeps their space, so the layout does not shift.
        indicatorOne.setVisibility(View.INVISIBLE);
        indicatorTwo.setVisibility(View.INVISIBLE);
        indicatorThree.setVisibility(View.INVISIBLE);
       
        if (position == 0) {
            indicatorOne.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            indicatorTwo.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            indicatorThree.setVisibility(View.VISIBLE);
        }
       
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing, and the indicator does not move either. When a
        // listener is set, it hears the new index before the indicator moves.
        if (positionListener != null) {
            if (v.getId() == R.id.tab_one) {
                positionListener.onPositionChanged(0);
                setPosition(0);
            } else if (v.getId() == R.id.tab_two) {
                positionListener.onPositionChanged(1);
                setPosition(1);
            } else if (v.getId() == R.id.tab_three) {
                positionListener.onPositionChanged(2);
                setPosition(2);
            }
        }
    }

    public void setOnPositionChangeListener(PositionChangeListener listener) {
        // Passing null turns tab taps off again.
        positionListener = listener;
    }

    public interface PositionChangeListener {
        /**
         * Receives 0, 1 or 2 for the first, second or third tab.
         */
        public void onPositionChanged(int newPosition);
    }
}
