package com.brivazo.im.libs.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The waterfall of goods and pictures, in its plainest working form: a grid of colCount columns
 * that tells its bottom listener when the last row scrolls into view, so the next page loads.
 */
public class StaggeredGridView extends GridView {

    public interface OnBottomListener {
        void onBottom();
    }

    private OnBottomListener mOnBottomListener;

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
        setOnScrollListener(new OnScrollListener() {
            private int mBottomTotal = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnBottomListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (totalItemCount != mBottomTotal) {
                        mBottomTotal = totalItemCount;
                        mOnBottomListener.onBottom();
                    }
                } else {
                    mBottomTotal = -1;
                }
            }
        });
    }

    public void setColCount(int colCount) {
        setNumColumns(colCount);
    }

    public void setOnBottomListener(OnBottomListener listener) {
        mOnBottomListener = listener;
    }
}
