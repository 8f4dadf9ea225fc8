/*
 * Hosts a RecyclerView as the scrolling item view of AbsAutoScrollCellLayout, with the layout
 * manager and adapter supplied by subclasses. The start position comes from the middle of the
 * adapter's item range. Each selection is posted to the view, smooth scrolled, and then recorded
 * through selectPosition.
 */
package com.brivazo.uikit.autoscroll.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;

public abstract class AutoScrollRecyclerView extends AbsAutoScrollCellLayout {
    @Override
    protected View createItemView() {
        return createRecyclerView();
    }

    public AutoScrollRecyclerView(final Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from createItemView, so getAdapter must already return a usable adapter at that
     * point.
     */
    protected RecyclerView createRecyclerView() {
        RecyclerView viewPager = new RecyclerView(getContext());
        viewPager.setLayoutManager(createLayoutManager());
        viewPager.setAdapter(getAdapter());
        return viewPager;
    }

    @Override
    public int getStartPosition() {
        RecyclerView.Adapter adapter = getAdapter();
        int startP = 0;
        int itemCount = adapter.getItemCount();
        if (itemCount > 1) {
            // Rounds the middle of the item range down to a multiple of the real count. For
            // example, 1000 items with 4 real gives 1000/4=250, /2=125, *4=500. With 0 or 1 items
            // the start stays 0.
            startP = adapter.getItemCount() / getRealCount() / 2 * getRealCount();
        }
        return startP;
    }

    @Override
    protected void setSelectionInternal(final int position, final boolean smooth) {
        scrollToPosition(position);
    }

    private void scrollToPosition(final int position) {
        final RecyclerView recyclerView = (RecyclerView) getItemView();
        // Posted, so the scroll runs later from the view's message queue rather than inside the
        // caller, and selectPosition follows the scroll request with the same position.
        post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
                selectPosition(position);
            }
        });
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract RecyclerView.Adapter getAdapter();
}
