/*
 * Adds a ViewFlipper of pages to the floating panel. The content layout is fixed to a flipper
 * layout, and setupSubViews lets the parent build the panel and inflate that layout into
 * mMainContainer first. It then finds the flipper there and inflates the subclass's pages into it.
 * showNext and showPrev set matching slide animations before each flip, and subclasses may
 * override the four animation getters.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.brivazo.mgjpfbasesdk.R;

public abstract class PFAbsFlipperFloatingFragment extends PFFloatingFragment {

    private ViewFlipper mViewFlipper;

    /**
     * Final so subclasses cannot replace the flipper layout; they supply their pages through
     * getFlipperPagesLayout instead.
     */
    @Override
    protected final int getContentLayout() {
        return R.layout.mgjpf_floating_fragment_flipper_base_layout;
    }

    @Override
    protected void setupSubViews(LayoutInflater inflater) {
        super.setupSubViews(inflater);

        // The super call must run first, because it inflates the content layout into
        // mMainContainer and the flipper exists only after that.
        mViewFlipper = (ViewFlipper) mMainContainer.findViewById(R.id.pf_floating_fragment_flipper);

        // With attachToRoot true, each top-level child of the pages layout becomes one page of the
        // flipper.
        inflater.inflate(getFlipperPagesLayout(), mViewFlipper, true);
    }

    protected int getNextInAnim() {
        return R.anim.mgjpf_view_anim_slide_in_from_right;
    }

    protected int getNextOutAnim() {
        return R.anim.mgjpf_view_anim_slide_out_to_left;
    }

    protected int getPrevInAnim() {
        return R.anim.mgjpf_view_anim_slide_in_from_left;
    }

    protected int getPrevOutAnim() {
        // Uses the platform's own slide-out animation, unlike the other three getters.
        return android.R.anim.slide_out_right;
    }

    /**
     * The animations are set on every call because showPrev replaces them, and ViewFlipper wraps
     * from the last page back to the first.
     */
    public void showNext() {
        mViewFlipper.setInAnimation(getActivity(), getNextInAnim());
        mViewFlipper.setOutAnimation(getActivity(), getNextOutAnim());

        mViewFlipper.showNext();
    }

    public void showPrev() {
        mViewFlipper.setInAnimation(getActivity(), getPrevInAnim());
        mViewFlipper.setOutAnimation(getActivity(), getPrevOutAnim());

        mViewFlipper.showPrevious();
    }

    /**
     * mViewFlipper is null until setupSubViews runs, so this method and the flip methods need the
     * view to be created.
     */
    public View getCurrentView() {
        return mViewFlipper.getCurrentView();
    }

    protected abstract int getFlipperPagesLayout();

    /**
     * Holds the page that became visible and the page that was hidden.
     */
    public static class FlipperPageChangedEvent {

        public final View show;
        public final View gone;

        public FlipperPageChangedEvent(View show, View gone) {
            this.show = show;
            this.gone = gone;
        }
    }
}
