/*
 * Keeps two horizontal tab lists, a floating one and a filter one, showing the same items with
 * matching selection and scroll position. Each list has its own adapter, and a selection in either
 * one pushes the position into the other adapter and centers the list where it happened. Scrolling
 * is mirrored in one direction only, chosen by setFloatVisible: from the filter list to the
 * floating list while the floating list is INVISIBLE, otherwise the reverse. No scroll mirroring
 * happens until setFloatVisible has been called once.
 */
package com.brivazo.vwcheaper.homepage.viewhelp;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivazo.vwcheaper.homepage.adapter.TabSelectAdapter;
import com.brivazo.vwcheaper.homepage.api.data.FilterItem;
import com.brivazo.vwcheaper.homepage.view.HorizonCenterRecycle;

import java.util.HashSet;
import java.util.List;

public class TabIndicatorHelper {

    private TabSelectAdapter mFilterAdapter;
    private TabSelectAdapter mFloatAdapter;
    private HorizonCenterRecycle mFilterRecycle;
    private HorizonCenterRecycle mFloatRecycle;

    private RecyclerView.OnScrollListener mFilterScrollListener;
    private RecyclerView.OnScrollListener mFloatScrollListener;

    /**
     * Records which mirror listener is attached, so that each one is added to its list at most
     * once.
     */
    private HashSet<RecyclerView.OnScrollListener> mScrollerSet;

    public TabIndicatorHelper(HorizonCenterRecycle floatRecycle, HorizonCenterRecycle filterRecycle) {
        mFloatRecycle = floatRecycle;
        mFilterRecycle = filterRecycle;

        mFloatAdapter = new TabSelectAdapter(mFilterRecycle.getContext());
        mFilterAdapter = new TabSelectAdapter(mFilterRecycle.getContext());

        mFloatRecycle.setAdapter(mFloatAdapter);
        mFilterRecycle.setAdapter(mFilterAdapter);

        mFilterScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Applies the same pixel delta to the other list. If both listeners were attached,
                // each mirrored scroll would fire the other listener and bounce back.
                mFloatRecycle.scrollBy(dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };

        mFloatScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mFilterRecycle.scrollBy(dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };

        mFloatAdapter.setPositionListener(new TabSelectAdapter.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int pos) {
                onItemSelect(mFloatAdapter, pos);
            }
        });
        mFilterAdapter.setPositionListener(new TabSelectAdapter.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int pos) {
                onItemSelect(mFilterAdapter, pos);
            }
        });

        mScrollerSet = new HashSet<>(2);
    }

    /**
     * The list where the selection happened is centered on pos, and the other adapter is redrawn
     * with the same selection.
     */
    private void onItemSelect(TabSelectAdapter adapter, int pos) {
        if (adapter == mFilterAdapter) {
            mFloatAdapter.updateSelectedPosition(pos);
            mFloatAdapter.notifyDataSetChanged();
            mFilterRecycle.centerItem(pos);
        } else {
            mFilterAdapter.updateSelectedPosition(pos);
            mFilterAdapter.notifyDataSetChanged();
            mFloatRecycle.centerItem(pos);
        }
    }

    public void setFloatClickListener(TabSelectAdapter.OnCateSelectedListener clickItem) {
        mFloatAdapter.setSelectListener(clickItem);
    }

    public void setFilterClickListener(TabSelectAdapter.OnCateSelectedListener clickItem) {
        mFilterAdapter.setSelectListener(clickItem);
    }

    /**
     * Both adapters get the same list instance, and both lists return to the first item at zero
     * offset. Both layout managers must be LinearLayoutManager because of the casts.
     */
    public void bindData(List<FilterItem> items) {
        mFloatAdapter.setData(items);
        mFilterAdapter.setData(items);
        ((LinearLayoutManager) mFilterRecycle.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        ((LinearLayoutManager) mFloatRecycle.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    public HorizonCenterRecycle getFloatRecycle() {
        return mFloatRecycle;
    }

    public void setFloatVisible(int visible) {
        mFloatRecycle.setVisibility(visible);
        // Only INVISIBLE switches mirroring to filter-to-float; VISIBLE and GONE both make the
        // floating list drive the filter list.
        if (visible == View.INVISIBLE) {
            mScrollerSet.remove(mFloatScrollListener);
            mFloatRecycle.removeOnScrollListener(mFloatScrollListener);

            if (!mScrollerSet.contains(mFilterScrollListener)) {
                mScrollerSet.add(mFilterScrollListener);
                mFilterRecycle.addOnScrollListener(mFilterScrollListener);
            }
        } else {
            if (!mScrollerSet.contains(mFloatScrollListener)) {
                mScrollerSet.add(mFloatScrollListener);
                mFloatRecycle.addOnScrollListener(mFloatScrollListener);
            }
            mScrollerSet.remove(mFilterScrollListener);
            mFilterRecycle.removeOnScrollListener(mFilterScrollListener);
        }
    }
}
