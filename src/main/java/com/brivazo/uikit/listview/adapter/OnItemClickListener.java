/*
 * Watches touches before the recycler list handles them and feeds them to a gesture detector. On
 * the event that completes a single tap over a child, it reports that child and its adapter
 * position. It never intercepts, so scrolling and the children's own touch handling carry on as
 * usual.
 */
package com.brivazo.uikit.listview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a recycler list's item into OnRecycleItemClickListener.onItemClick with the
 * item's adapter position.
 */
public class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private OnRecycleItemClickListener mListener;

    public OnItemClickListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the up event of
                // a tap.
                return true;
            }
        });
    }

    public void setOnRecycleOnItemListener(OnRecycleItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView parent, MotionEvent e) {
        View child = parent.findChildViewUnder(e.getX(), e.getY());
        // The detector sees only events over a child, and only while a listener is set.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = parent.getChildAdapterPosition(child);
            // A child with no adapter position is not reported.
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(parent, child, position);
            }
        }
        // Returning false leaves the gesture to the list and its children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView parent, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
