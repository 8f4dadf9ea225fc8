package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that loads its rows page by page: the owner ends each load with onLoadComplete and says
 * when there are no more pages with setHasMore(false).
 */
public class DropDownListView extends ListView {

    private boolean mHasMore = true;
    private boolean mLoading;

    public DropDownListView(Context context) {
        super(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLoadComplete() {
        mLoading = false;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
