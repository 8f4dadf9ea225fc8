/*
 * Flips a list of view pairs one after another in a loop. In each pair the in view turns 0→180° on
 * Y and fades out while the out view turns -180→0° and fades in, all over 500 ms. Only the in
 * view's rotation animator has a listener, and it drives the sequence: it reports start, half-way
 * and end, then waits 2 s before starting the next pair. After the last pair it wraps to the first
 * and counts a round. The mNeedStop and mIsWatingToNext flags let stop and resume land in mid-flip
 * or in the pause. A listener must be set before any flip starts, because every callback calls it
 * directly.
 */
package com.brivazo.vwcheaper.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ReversalAn{

    private static String TAG = "ReversalAn";

    public static class ReversalView{
        public View inView;
        public View outView;

        public ReversalView(View inView, View outView) {
            this.inView = inView;
            this.outView = outView;
        }
    }

    private static final int ANIMATION_DURATION = 500;

    private List<ReversalView> mViews;
    private List<ReversalAnimation> mAnimations;


    /**
     * Counts completed cycles. It is raised just before onCycleEnd, so the first report is 1.
     */
    private int mRound;

    private int mCurrentPosition;
    private boolean mNeedStop;
    /**
     * True from the end of a flip until the pending 2 s step runs, or until the flip ends while
     * stopped.
     */
    private boolean mIsWatingToNext;

    public class ReversalAnimation{
        ObjectAnimator reversal;
        ObjectAnimator reversalOut;
        ObjectAnimator alpha;
        ObjectAnimator alphaOut;

        /**
         * All four animators have the same duration and start together, so the pair's two views
         * turn and fade in step.
         */
        public void runAnimation(){
            reversal.start();
            reversalOut.start();
            alpha.start();
            alphaOut.start();
        }

        public void resumeAnimation(){
            reversal.resume();
            reversalOut.resume();
            alpha.resume();
            alphaOut.resume();
        }

        public void pauseAnimation(){
            reversal.pause();
            reversalOut.pause();
            alpha.pause();
            alphaOut.pause();
        }

        public void cancelAnimation(){
            reversal.cancel();
            reversalOut.cancel();
            alpha.cancel();
            alphaOut.cancel();
        }
    }

    public interface ReversalAnListener{
        void onStartReversal(int position, ReversalView view, int round);
        void onHalfReversal(int position, ReversalView view, int round);
        void onReversalEnd(int position, ReversalView view, int round);
        void onCycleEnd(int round);
    }

    private ReversalAnListener mListener;

    public ReversalAn(List<ReversalView> views) {
        mAnimations = new ArrayList<>();
        mRound = 0;
        mCurrentPosition = 0;
        mNeedStop = false;
        mIsWatingToNext = false;
        mViews = views;

    }

    public void setReversalAnListener(ReversalAnListener listener){
        mListener = listener;
    }

    public void setReversalViewsData(List<ReversalView> views){
        mViews = views;
        // There is one ReversalAnimation per view pair, and its list index is the position
        // reported to the listener.
        mAnimations.clear();
        for(int i = 0; i < mViews.size(); i++){
            reversal(mViews.get(i), i);
        }
    }

    /**
     * Rebuilds the animators for the current views and starts the first pair.
     */
    public void beginToReversal(){
        setReversalViewsData(mViews);
        mNeedStop = false;
        if(mAnimations.size() > 0){
            mAnimations.get(0).runAnimation();
        }
    }


    public void stopReversalAnimator(){
        if(mAnimations != null && mAnimations.size() > mCurrentPosition){
            mNeedStop = true;
            if(mAnimations.get(mCurrentPosition).reversal.isRunning()) {
                // Android's cancel also fires onAnimationEnd. That callback sees mNeedStop, clears
                // the waiting flag and schedules nothing, leaving the views at their mid-flip
                // angle.
                mAnimations.get(mCurrentPosition).cancelAnimation();
            }
        }
    }

    public void resumeReversalAnimator(){
        if(mAnimations != null && mAnimations.size() > mCurrentPosition){
            mNeedStop = false;
            // If the 2 s pause is still pending, nothing is started here: the posted runnable now
            // sees mNeedStop as false and continues by itself. Otherwise the current pair restarts
            // from its first frame.
            if(!isAnRunning() && !mIsWatingToNext) {
                mAnimations.get(mCurrentPosition).runAnimation();
            }
        }
    }

    /**
     * Checks only each pair's rotation animator, since its three siblings share its timing.
     */
    private boolean isAnRunning(){
        for(ReversalAnimation animation : mAnimations){
            if(animation.reversal.isRunning()){
                return true;
            }
        }
        return false;
    }

    private void reversal(final ReversalView v, final int position){
        final ObjectAnimator reversal = ObjectAnimator.ofFloat(v.inView, "rotationY", 0f, 180f).setDuration(ANIMATION_DURATION);
        final ObjectAnimator reversalOut = ObjectAnimator.ofFloat(v.outView, "rotationY", -180f, 0f).setDuration(ANIMATION_DURATION);
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(v.inView, "alpha", 1f, 0f).setDuration(ANIMATION_DURATION);
        final ObjectAnimator alphaOut = ObjectAnimator.ofFloat(v.outView, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaOut.setInterpolator(new AccelerateDecelerateInterpolator());
        reversal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsWatingToNext = false;
                mCurrentPosition = position;
                mListener.onStartReversal(position, v, mRound);
                // This is posted on the view 250 ms after the start rather than tied to the
                // animator. At the default symmetric easing that is about 90°, when the in view is
                // edge-on.
                v.inView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onHalfReversal(position, v, mRound);
                    }
                }, ANIMATION_DURATION / 2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsWatingToNext = true;
                mListener.onReversalEnd(position, v, mRound);
                if(mNeedStop){
                    mIsWatingToNext = false;
                }else {
                    // pause before flipping the next view, wrapping to the first after the last
                    v.inView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int nextPosition = position + 1;
                            if (mNeedStop) {
                                // Stopped during the pause: let resume start the next pair.
                                mIsWatingToNext = false;
                                // With 3 pairs, ending pair 2 gives nextPosition 3. That wraps to
                                // 0 and raises the round, so a later resume starts pair 0.
                                mCurrentPosition = nextPosition < mAnimations.size() ? nextPosition : 0;
                                if (nextPosition >= mAnimations.size()) {
                                    mListener.onCycleEnd(++mRound);
                                }
                                return;
                            }
                            if (nextPosition < mAnimations.size()) {
                                ReversalAnimation rAnimation = mAnimations.get(nextPosition);
                                rAnimation.runAnimation();
                            } else {
                                // Example with 3 pairs: after pair 2, index 3 is out of range, so
                                // pair 0 runs and onCycleEnd reports round 1 on the first pass.
                                mAnimations.get(0).runAnimation();
                                mListener.onCycleEnd(++mRound);
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ReversalAnimation reversalAnimation = new ReversalAnimation();
        reversalAnimation.reversal = reversal;
        reversalAnimation.reversalOut = reversalOut;
        reversalAnimation.alpha = alpha;
        reversalAnimation.alphaOut = alphaOut;
        mAnimations.add(reversalAnimation);
    }
}
