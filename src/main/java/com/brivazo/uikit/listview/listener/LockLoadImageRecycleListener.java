package com.brivazo.uikit.listview.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/**
 * Holds back the image loads of a recycler list's screen while the list flings, and lets them go
 * when it settles or is dragged.
 */
public class LockLoadImageRecycleListener extends RecyclerView.OnScrollListener {

    private final Context mContext;

    public LockLoadImageRecycleListener(Context context) {
        mContext = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Picasso picasso = Picasso.with(mContext);
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            picasso.pauseTag(mContext);
        } else {
            picasso.resumeTag(mContext);
        }
    }
}
