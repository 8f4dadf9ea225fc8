/*
 * Keeps two horizontal tab strips that show the same filter list in step with each other. Each
 * strip has its own TabSelectAdapter. A position change reported by one adapter is pushed into the
 * other adapter's selection, and both recyclers are then centred on that position.
 * setItemsAndResetScroll gives the same list to both strips and scrolls each back to the start.
 * setVisibilitySynced toggles the top strip and copies layout state between the two layout
 * managers so the shown strip matches the other.
 */
package com.brivazo.vwcheaper.homepage.dualfilter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brivazo.vwcheaper.homepage.adapter.TabSelectAdapter;
import com.brivazo.vwcheaper.homepage.api.data.FilterItem;
import com.brivazo.vwcheaper.homepage.view.HorizonCenterRecycle;

import java.util.List;

/**
 * 
 *  选择组件同步管理
 */
public class FilterSyncController {

    private final HorizonCenterRecycle topRecycler;

    private final HorizonCenterRecycle bottomRecycler;

    private TabSelectAdapter topAdapter;

    private TabSelectAdapter bottomAdapter;

    public FilterSyncController(HorizonCenterRecycle topRecycler, HorizonCenterRecycle bottomRecycler) {
        this.topRecycler = topRecycler;
        this.bottomRecycler = bottomRecycler;
        // Both adapters are built from the bottom recycler's context.
        topAdapter = new TabSelectAdapter(this.bottomRecycler.getContext());
        bottomAdapter = new TabSelectAdapter(this.bottomRecycler.getContext());

        this.topRecycler.setAdapter(topAdapter);
        this.bottomRecycler.setAdapter(bottomAdapter);

        topAdapter.setPositionListener(new TabSelectAdapter.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int pos) {
                // A selection in the top strip moves the bottom strip's selection, and
                // notifyDataSetChanged rebinds every bottom item so the old highlight clears.
                bottomAdapter.updateSelectedPosition(pos);
                bottomAdapter.notifyDataSetChanged();
                // Both strips are centred, not only the tapped one, so their scroll positions stay
                // matched.
                FilterSyncController.this.topRecycler.centerItem(pos);
                FilterSyncController.this.bottomRecycler.centerItem(pos);
            }
        });

        bottomAdapter.setPositionListener(new TabSelectAdapter.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int pos) {
                topAdapter.updateSelectedPosition(pos);
                topAdapter.notifyDataSetChanged();
                FilterSyncController.this.topRecycler.centerItem(pos);
                FilterSyncController.this.bottomRecycler.centerItem(pos);
            }
        });
    }

    public void addTopListener(TabSelectAdapter.OnCateSelectedListener l) {
        topAdapter.setSelectListener(l);
    }

    public void addBottomListener(TabSelectAdapter.OnCateSelectedListener l) {
        bottomAdapter.setSelectListener(l);
    }

    /**
     * Both recyclers must use a LinearLayoutManager; otherwise the casts below throw
     * ClassCastException.
     */
    public void setItemsAndResetScroll(List<FilterItem> data) {
        topAdapter.setData(data);
        bottomAdapter.setData(data);
        ((LinearLayoutManager)bottomRecycler.getLayoutManager()).scrollToPositionWithOffset(0,0);
        ((LinearLayoutManager)topRecycler.getLayoutManager()).scrollToPositionWithOffset(0,0);
    }

    public HorizonCenterRecycle getTopRecycler() {
        return topRecycler;
    }

    /**
     * Only the top strip's visibility changes here; the bottom strip's visibility is never
     * touched.
     */
    public void setVisibilitySynced(int visibility) {
        if (topRecycler.getVisibility() != visibility) {
            topRecycler.setVisibility(visibility);
        }

        // A hidden top strip takes the bottom's saved layout state, so it reappears where the
        // bottom was scrolled; for any other visibility the bottom copies the top instead.
        if (visibility == View.INVISIBLE) {
            topRecycler.getLayoutManager().onRestoreInstanceState(
                    bottomRecycler.getLayoutManager().onSaveInstanceState());
        } else {
            bottomRecycler.getLayoutManager().onRestoreInstanceState(
                    topRecycler.getLayoutManager().onSaveInstanceState());
        }
    }
}
