/*
 * Shows a panel that slides up when its views are built and slides down before the fragment
 * closes. setupSubViews makes taps on the root view and on the close icon start the slide-down. It
 * also sets the title, inflates the subclass content into mMainContainer, loads the animations and
 * starts the slide-up. When the slide-down ends, its listener clears the running flag and calls
 * closeFragment. That pops the fragment and, through onFragmentClosed, marks it hidden. The
 * running flag stops repeated taps from restarting the animation.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfcommon.util.CheckUtils;

public abstract class PFFloatingFragment extends PFBaseFragment {

    /**
     * These views are set in setupSubViews and stay null before it runs.
     */
    protected ImageView mCloseIcon;
    protected TextView mTitle;
    protected ViewGroup mMainContainer;

    private Animation mSlideUpAnim;
    private Animation mSlideDownAnim;
    /**
     * True from the start of the slide-down until its end. Both click handlers check it.
     */
    private boolean mIsSlideDownAnimRunning;
    /**
     * Becomes false as soon as the slide-down starts, not when the animation ends.
     */
    private boolean mIsShowing;

    @Override
    protected int getFragmentLayout() {
        return R.layout.mgjpf_floating_fragment_base_layout;
    }

    @Override
    protected void setupSubViews(LayoutInflater inflater) {
        // The layout's root must be a ViewGroup, because it holds mMainContainer.
        CheckUtils.check(mRootView instanceof ViewGroup, "mRootView = " + mRootView);

        // Taps that the root handles start the slide-down, unless one is already running.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSlideDownAnimRunning) {
                    return;
                }

                slideDownContentView();
            }
        });

        mMainContainer = (ViewGroup) mRootView.findViewById(R.id.pf_floating_fragment_main_container);

        mCloseIcon = (ImageView) mMainContainer.findViewById(R.id.pf_floating_fragment_close_icon);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsSlideDownAnimRunning) {
                    slideDownContentView();
                }
            }
        });

        mTitle = (TextView) mMainContainer.findViewById(R.id.pf_floating_fragment_title);

        // getTitle is abstract here, so every panel must return a real string resource.
        // TextView.setText(int) with 0 throws Resources.NotFoundException.
        mTitle.setText(getTitle());

        inflater.inflate(getContentLayout(), mMainContainer, true);

        // The animations must load before slideUpContentView starts mSlideUpAnim.
        initAnimations();

        slideUpContentView();
    }

    protected abstract int getContentLayout();

    @Override
    protected abstract int getTitle();

    protected void initAnimations() {
        mSlideUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.mgjpf_view_anim_slide_up);

        mSlideDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.mgjpf_view_anim_slide_down);
        mSlideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsSlideDownAnimRunning = false;
                closeFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void slideUpContentView() {
        mIsShowing = true;
        mMainContainer.startAnimation(mSlideUpAnim);
    }

    public void slideDownContentView() {
        slideDownContentView(false, true);
    }

    /**
     * mIsShowing turns false at once, so isShowing already reports false while the slide-down is
     * still visible.
     */
    public void slideDownContentView(boolean isOk, boolean isCanceled) {
        mIsShowing = false;
        mIsSlideDownAnimRunning = true;
        mMainContainer.startAnimation(mSlideDownAnim);
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Also covers closeFragment calls that skip the slide-down, such as the add-card row in
     * subclasses.
     */
    @Override
    protected void onFragmentClosed() {
        mIsShowing = false;
    }

}
