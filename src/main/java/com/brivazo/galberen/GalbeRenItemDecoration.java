/*
 * Computes per-cell spacing for a staggered grid whose adapter is a HeaderFooterAdapter, and gives
 * header and footer rows no offsets. The setters store divider lengths and outer margins, and
 * getItemOffsets reads them on each layout pass; nothing is drawn. Cells in the first row take
 * their own top gap, and the horizontal divider is split in halves between neighbouring columns.
 */
package com.brivazo.galberen;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 分割线管理类
 */
public class GalbeRenItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalDividerLength;
    private int verticalDividerLength;
    private int firstLineVerticalDividerLength;

    private int mLeftMargin;
    private int rightMargin;

    public GalbeRenItemDecoration() {
    }

    public void setHorizontalDividerLength(int horizontalDividerLength){
        this.horizontalDividerLength = horizontalDividerLength;
    }

    public void setVerticalDividerLength(int verticalDividerLength){
        this.verticalDividerLength = verticalDividerLength;
    }

    public void setFirstLineVerticalDividerLength(int firstLineVerticalDividerLength){
        this.firstLineVerticalDividerLength = firstLineVerticalDividerLength;
    }

    public void setLeftRightMargin(int left, int right) {
        mLeftMargin = left;
        rightMargin = right;
    }

    /**
     * Sum of both outer margins and one divider; with two columns this equals the whole horizontal
     * offset of a row, e.g. 16 + 16 + 10 = 42.
     */
    public int getHorizontalSpace() {
        return mLeftMargin+rightMargin+horizontalDividerLength;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
        // The casts assume a StaggeredGridLayoutManager and a HeaderFooterAdapter; any other
        // manager or adapter throws ClassCastException.
        int spanCount  = ((StaggeredGridLayoutManager)parent.getLayoutManager()).getSpanCount();
        int position   = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewPosition();
        int spanIndex  = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        HeaderFooterAdapter adapter = (HeaderFooterAdapter)parent.getAdapter();
        if (adapter == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            if (position < adapter.getHeadersCount()) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // Index within the inner items; getHeadersCount is at most 1, so with a header,
            // adapter position 3 becomes 2.
            int position1 = position - adapter.getHeadersCount();
            // Inner items occupy indexes below total minus footers minus headers, so anything at
            // or past that is the footer row.
            if (position1 >= adapter.getItemCount() - adapter.getFootersCount() - adapter.getHeadersCount()) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // With spanCount 3, inner indexes 0 to 2 get firstLineVerticalDividerLength and index
            // 3 onward get verticalDividerLength; the bottom is always 0, so vertical gaps come
            // only from the top of the next cell.
            int topSpace = position1 >= spanCount? verticalDividerLength : firstLineVerticalDividerLength;
            // Outer columns take the outer margin plus half a divider, and inner sides take half
            // each so that neighbours add up to one divider, e.g. 10 gives 5 plus 5, while an odd
            // 9 gives 4 plus 4. With one column, spanIndex 0 matches first, giving the left margin
            // and half a divider.
            if(spanIndex == 0) {
                outRect.set(mLeftMargin, topSpace, horizontalDividerLength/2, 0);
            } else if (spanIndex == spanCount-1){
                outRect.set(horizontalDividerLength/2, topSpace, rightMargin, 0);
            } else {
                outRect.set(horizontalDividerLength/2, topSpace, horizontalDividerLength/2, 0);
            }
        }
    }
}
