package com.brivazo.uikit.listview.listener;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

/**
 * Pauses the pictures of a list's context while the list flings, and resumes them when it settles
 * (the list counterpart of LockLoadImageRecycleListener).
 */
public class LockLoadImageListListener implements AbsListView.OnScrollListener {
    private final Context mContext;

    public LockLoadImageListListener(Context context) {
        mContext = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picasso = Picasso.with(mContext);
        if (scrollState == SCROLL_STATE_FLING) {
            picasso.pauseTag(mContext);
        } else {
            picasso.resumeTag(mContext);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
