/*
 * Flow layout fed by a ListAdapter. setAdapter moves the data-set observer from the old adapter to
 * the new one and rebuilds the children, and any later change or invalidation of the adapter
 * rebuilds them again. onMeasure and onLayout walk the visible children with the same wrapping
 * rule. Each child is placed after the previous one, and a new line starts when the next child,
 * margins included, would pass the available width. GONE children take no space. Params are always
 * kept as MarginLayoutParams so that margins can be read.
 */
package com.brivazo.widget.scatteredview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays out the views of an adapter left to right, wrapping to a new line when a row is full (tags
 * of search words, SKU choices). The views are rebuilt whenever the adapter's data changes.
 */
public class HorizontalScatteredLayout extends ViewGroup {

    private ListAdapter mAdapter;
    /**
     * One held instance, so exactly this observer can be unregistered from the old adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalScatteredLayout(Context context) {
        super(context);
    }

    public HorizontalScatteredLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter from rebuilding this view after it has been
        // replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void fillViews() {
        // Views already shown are handed back to the adapter for reuse, position by position.
        int old = getChildCount();
        // Copied before removeAllViews, because afterwards the old children can no longer be read
        // by index.
        View[] reuse = new View[old];
        for (int i = 0; i < old; i++) {
            reuse[i] = getChildAt(i);
        }
        removeAllViews();
        // A null adapter leaves the layout empty.
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Position i is offered the view that was at i; extra positions get null. E.g. with 3
            // old views and 5 items, items 3 and 4 build new views.
            View child = mAdapter.getView(i, i < old ? reuse[i] : null, this);
            addView(child);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps; otherwise the limit is the width inside the padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth() + margins(child, true);
            int h = child.getMeasuredHeight() + margins(child, false);
            // x > 0 keeps a child wider than the line on the line where it starts, so no empty
            // line appears; e.g. limit 300 and widths 120, 120, 100: the third child starts a new
            // line, dropped by the taller of the first two.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, h);
        }
        // EXACTLY keeps the given width; otherwise the widest line plus padding is used, and
        // resolveSize caps it under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        // Rows above plus the current row; with no visible child only the padding remains.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrapping rule as onMeasure, but against the width actually granted; if that differs
        // from the measure limit, lines can break elsewhere.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth() + margins(child, true);
            int h = child.getMeasuredHeight() + margins(child, false);
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            // Margins shift the child inside its slot; w and h already include them, so the next
            // slot starts after the trailing margin.
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                left += lp.leftMargin;
                top += lp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Sum of the two margins on one axis; params without margins count as 0.
     */
    private static int margins(View child, boolean horizontal) {
        if (!(child.getLayoutParams() instanceof MarginLayoutParams)) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // This constructor copies only the width and height; the margins start at 0.
        return new MarginLayoutParams(p);
    }
}
