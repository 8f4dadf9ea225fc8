/*
 * Measures and places children on a fixed grid. The width is split into mColumnCount equal cells
 * after padding and horizontal gaps. The row height is the largest per-row height any child needs;
 * each child is measured with unbounded height and divided by its row span. onLayout recomputes
 * the cell height from the final bounds, offsets each child by its row and column index, and
 * aligns it within its span by gravity. Params of another type are converted into this class's
 * LayoutParams, keeping only width and height.
 */
package com.brivazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal cells: columnCount by rowCount, with the given space between items. Each child
 * names its cell (rowIndex, columnIndex) and how many cells it spans (rowSpec, columnSpec), and
 * sits in it by its gravity.
 */
public class DolphinGridLayout extends ViewGroup {

    /**
     * The setters keep both counts at least 1, so the divisions in cellWidth and onLayout never
     * divide by zero.
     */
    private int mColumnCount = 1;
    private int mRowCount = 1;
    private int mHorizontalSpace;
    private int mVerticalSpace;

    public DolphinGridLayout(Context context) {
        super(context);
    }

    public DolphinGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        mRowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public void setItemHorizontalSpace(int space) {
        mHorizontalSpace = space;
        requestLayout();
    }

    public void setItemVerticalSpace(int space) {
        mVerticalSpace = space;
        requestLayout();
    }

    /**
     * Integer division; e.g. width 320, padding 10 and 10, 3 columns, gap 10: (320-20-20)/3 = 93,
     * and the leftover pixel stays unused.
     */
    private int cellWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - mHorizontalSpace * (mColumnCount - 1)) / mColumnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = cellWidth(width);
        int cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A span scales one cell and may be fractional; e.g. columnSpec 2 with 93px cells
            // gives 186, with no gap added between the spanned columns.
            int spanWidth = (int) (cellWidth * lp.columnSpec);
            // A positive fixed width is capped at the span; MATCH_PARENT and WRAP_CONTENT are
            // negative, so they take the whole span.
            int childWidth = lp.width > 0 ? Math.min(lp.width, spanWidth) : spanWidth;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Converts the child's height to a per-row height; e.g. a 200px child with rowSpec 2
            // needs 100px rows. Spans below 1 count as 1 here.
            cellHeight = Math.max(cellHeight, (int) (child.getMeasuredHeight() / Math.max(lp.rowSpec, 1f)));
        }
        // e.g. 2 rows of 100px with an 8px gap and no padding gives 208.
        int height = getPaddingTop() + getPaddingBottom() + cellHeight * mRowCount + mVerticalSpace * (mRowCount - 1);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        // Taken from the height actually laid out, not from onMeasure, so a parent granting more
        // or less height stretches or shrinks every row.
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom() - mVerticalSpace * (mRowCount - 1)) / mRowCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each index step moves one cell plus one gap.
            int left = getPaddingLeft() + lp.columnIndex * (cellWidth + mHorizontalSpace);
            int top = getPaddingTop() + lp.rowIndex * (cellHeight + mVerticalSpace);
            int spanWidth = (int) (cellWidth * lp.columnSpec);
            int spanHeight = (int) (cellHeight * lp.rowSpec);
            int w = child.getMeasuredWidth();
            // The width was already fitted to the span when measured; the height is capped so the
            // child is laid out no taller than its span.
            int h = Math.min(child.getMeasuredHeight(), spanHeight);
            // Any gravity other than centre or right, and centre or bottom, such as the default
            // LEFT|TOP, leaves the child at its span's top-left corner.
            int horizontal = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left += (spanWidth - w) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left += spanWidth - w;
            }
            if (vertical == Gravity.CENTER_VERTICAL) {
                top += (spanHeight - h) / 2;
            } else if (vertical == Gravity.BOTTOM) {
                top += spanHeight - h;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /** The cell of a child and the cells it spans. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * rowSpec and columnSpec are counted in cells.
         */
        public int gravity = Gravity.LEFT | Gravity.TOP;
        public int rowIndex;
        public int columnIndex;
        public float rowSpec = 1.0f;
        public float columnSpec = 1.0f;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Reads only the standard width and height attributes; gravity, indexes and spans keep
         * their defaults here and are set in code.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
