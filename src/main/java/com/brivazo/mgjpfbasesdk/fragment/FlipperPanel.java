/*
 * Pages content in a ViewFlipper inside an animated panel that a tap on the root view dismisses.
 * Its initView replaces the parent's header-based setup: it inflates getPageLayoutResId into the
 * flipper, calls onContentReady, then creates the animator and shows the panel, and getContentView
 * returns the flipper so the whole flipper slides. showNext and showPrevious set the matching in
 * and out animations before each flip, and back steps one page at a time until the first page,
 * where it dismisses. It also opts into the event bus.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.brivazo.mgjpfbasesdk.R;

/**
 * <B>说明：</B><BR>
 *     可翻页的Panel, 返回时先退回上一页; 可复写 {@link #getPrevInAnimRes()},
 * {@link #getPrevOutAnimRes()}, {@link #getNextInAnimRes()},
 * {@link #getNextOutAnimRes()} 来定制翻页动画
 *
 */
public abstract class FlipperPanel extends AnimatedPanel {
    private ViewFlipper mFlipper;

    @Override
    protected int getLayoutResId() {
        return 2130968892;
    }

    @Override
    protected int getContentLayoutResId() {
        return 0;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected boolean isDismissable() {
        return true;
    }

    /**
     * Does not call super.initView, so header fields such as mTitle, subtitleView and
     * mActionButton stay null, and header helpers like setSubtitle must not be used here.
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        if (isDismissable()) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        mFlipper = (ViewFlipper) mRootView.findViewById(R.id.flipper);
        // attachToRoot true makes the page layout's views children of the flipper, and each child
        // is one page.
        inflater.inflate(getPageLayoutResId(), mFlipper, true);
        onContentReady();
        setupAnimation();
        showPanel();
    }

    /**
     * Makes BaseFragment register this panel on the event bus in onCreate and unregister it in
     * onDestroy.
     */
    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    protected View getContentView() {
        return mFlipper;
    }

    protected void onContentReady() {

    }

    protected int getNextInAnimRes() {
        return 2131034161;
    }

    protected int getNextOutAnimRes() {
        return 2131034162;
    }

    protected int getPrevInAnimRes() {
        return 2131034160;
    }

    protected int getPrevOutAnimRes() {
        return 2131034163;
    }

    public void showNext() {
        // Animations are set again before every flip because forward and backward flips use
        // different resources on the same flipper.
        mFlipper.setInAnimation(getActivity(), getNextInAnimRes());
        mFlipper.setOutAnimation(getActivity(), getNextOutAnimRes());
        mFlipper.showNext();
    }

    public void showPrevious() {
        mFlipper.setInAnimation(getActivity(), getPrevInAnimRes());
        mFlipper.setOutAnimation(getActivity(), getPrevOutAnimRes());
        mFlipper.showPrevious();
    }

    protected abstract int getPageLayoutResId();

    public View getCurrentView() {
        return mFlipper.getCurrentView();
    }

    public static class ViewPair {
        public final View first;
        public final View second;

        public ViewPair(View first, View second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class VisibilityFlag {
        public final boolean visible;

        public VisibilityFlag(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * On the first child, back dismisses the panel; on any later child, it only flips back one
     * page.
     */
    @Override
    public void onBackPressed() {
        if (mFlipper.getDisplayedChild() != 0) {
            showPrevious();
        } else
            super.onBackPressed();
    }
}
