/*
 * A horizontal strip of equal-width text tabs, one per matching set, that allows a single
 * selection. setData rebuilds the tabs and marks the initial one. Each tab's text view gets a
 * MatchGoodsTabView$1 listener that reads and writes selectedView, selectedIndex and
 * onTabClickListener, so those fields are package-private. setCurrentTab selects a tab by
 * performing a click, so it reaches the listener the same way a user tap does.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.MatchGoodsDetail;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class MatchGoodsTabView extends LinearLayout {
    /**
     * Holds the tab's TextView rather than its inflated root, since the TextView is the view that
     * clicks report.
     */
    View selectedView;
    int selectedIndex = -1;
    OnTabClickListener onTabClickListener;

    public MatchGoodsTabView(Context context) {
        this(context, null);
        // Never runs; only references BreakPreverified for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public MatchGoodsTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchGoodsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        this.onTabClickListener = l;
    }

    public void setData(List<MatchGoodsDetail.MatchGoodsData> datas, int selectedPosition) {
        // Fewer than two sets hides the strip and leaves any earlier tabs in place.
        if(datas == null || datas.size() < 2) {
            setVisibility(GONE);
            return;
        }
        removeAllViews();
        selectedIndex = -1;
        selectedView = null;

        int length = datas.size();
        // A negative position becomes length, which no index reaches, so no tab starts selected. A
        // position that is too large clamps to the last tab; for example, 5 with 3 sets selects
        // index 2.
        if (selectedPosition < 0) {
            selectedPosition = length;
        } else if (selectedPosition > length - 1) {
            selectedPosition = length - 1;
        }

        for(int i=0; i<length; i++) {
            View view = createTabView(datas.get(i).name, i);
            if(i == selectedPosition) {
                this.selectedIndex = i;
                selectedView = view;
                view.setSelected(true);
            }
        }
        setVisibility(VISIBLE);
    }

    public void setCurrentTab(int i) {
        if (i < 0) {
            i = 0;
        } else if (i > getChildCount() - 1) {
            i = getChildCount() - 1;
        }
        // A tab that is already selected is not clicked again.
        if(selectedIndex == i) return;

        View view = getChildAt(i).findViewById(R.id.tv_tab);
        view.performClick();
    }

    private View createTabView(CharSequence tabName, int index) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_view_match_goods_tab_item, this, false);
        TextView sv = (TextView) view.findViewById(R.id.tv_tab);
        sv.setText(tabName);
        sv.setOnClickListener(new MatchGoodsTabView$1(this, index));
        // Layout params from the inflated XML are copied but forced to width 0 and weight 1, so
        // every tab gets an equal share of the width.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        final LayoutParams lp;
        if(params != null) {
            lp = new LayoutParams(params);
            lp.weight = 1;
            lp.width = 0;
        }else {
            lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        addView(view, lp);
        return sv;
    }

    public interface OnTabClickListener {
        void onTabSelected(View v, int position);
    }

}
