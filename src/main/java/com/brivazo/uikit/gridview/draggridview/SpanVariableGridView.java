/*
 * Lays out one child view per adapter item in reading order, each at its own measured size.
 * onMeasure and onLayout both call fillChildren first and then run the same wrapping rule, so the
 * measured height matches the rows later laid out. The data set observer clears every child when
 * the adapter changes, so the next measure rebuilds them all. Each cell's child index equals its
 * adapter position, which pointToPosition and the drag subclass rely on.
 */
package com.brivazo.uikit.gridview.draggridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A grid whose cells take the sizes of their layout params and flow left to right, starting a new
 * row when a cell doesn't fit the width. An adapter that is a CalculateChildrenPosition is told
 * each cell's row and column; a long press on a cell goes to the item long-click listener.
 */
public class SpanVariableGridView extends AdapterView<BaseAdapter> {

    /** Told where a cell is dropped after a drag. */
    public interface OnDropListener {
        void onDrop(View dropView, int dropPosition, int point, int fromPosition);
    }

    /** Told each cell's place when the grid lays it out. */
    public interface CalculateChildrenPosition {
        /**
         * Called during onLayout for each cell, with row and column counted from 0.
         */
        void onCalculatePosition(View view, int position, int row, int column);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int span = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private BaseAdapter mAdapter;

    /**
     * Dropping all children makes the next fillChildren see a count mismatch and rebuild from the
     * adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViewsInLayout();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public SpanVariableGridView(Context context) {
        super(context);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public BaseAdapter getInnerAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // The old adapter stops notifying this grid before the new one is registered.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Clears the old adapter's cells even when the new adapter is null.
        mObserver.onChanged();
    }

    /**
     * The grid keeps no selection, so there is never a selected view and setSelection does
     * nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Makes a view for each item that has none yet. */
    private void fillChildren() {
        // Skips the work when there is already one child per item; an empty adapter with no
        // children also returns here.
        if (mAdapter == null || getChildCount() == mAdapter.getCount()) {
            return;
        }
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No view is offered for reuse, so the adapter builds every cell afresh.
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A view without params gets wrap-content width and height.
            if (params == null) {
                params = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Looked up at press time and given the position captured for this cell; with
                    // no listener the press is not consumed.
                    OnItemLongClickListener listener = getOnItemLongClickListener();
                    return listener != null && listener.onItemLongClick(SpanVariableGridView.this, v, position, mAdapter.getItemId(position));
                }
            });
            // Adds the child at index i without requesting another layout, since this runs inside
            // measure or layout.
            addViewInLayout(child, i, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A cell that would overflow starts a new row unless it is first in its row, so a cell
            // wider than the grid still sits alone on one row. For example, a width of 300 with
            // cells of 120, 120 and 120 gives two rows.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the sum of each row's tallest cell plus vertical padding. Rows of heights 60
        // and 40 with padding 8 top and bottom give 116, which is then limited by the height spec.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fillChildren();
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        int row = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child of zero size is taken as not yet measured and is measured against the grid's
            // width here.
            if (child.getMeasuredWidth() == 0 && child.getMeasuredHeight() == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            }
            // Same wrap rule as onMeasure, but it also advances the row and resets the column; in
            // the example above, the third cell gets row 1, column 0.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
                row++;
                column = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            // Only adapters that implement CalculateChildrenPosition are told each cell's place.
            if (mAdapter instanceof CalculateChildrenPosition) {
                ((CalculateChildrenPosition) mAdapter).onCalculatePosition(child, i, row, column);
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
        }
    }

    /** The position of the cell under a point of the grid, or -1. */
    public int pointToPosition(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Left and top edges are inclusive and right and bottom exclusive, in the grid's own
            // coordinates; the first cell found wins.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }
}
