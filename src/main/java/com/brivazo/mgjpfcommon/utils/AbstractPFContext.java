/*
 * Implements the PFContext helpers for one activity: a delayed progress overlay, soft keyboard
 * show and hide, and short or long toasts. attachActivity must be called before any other method,
 * since all of them reach the activity. showProgress only posts a runnable for 300 ms later, and
 * hideProgress cancels that post, so work finishing within 300 ms never shows the overlay. The
 * overlay is built lazily on first display from a subclass-supplied progress view, centred in a
 * full-screen container added to the activity's content.
 */
package com.brivazo.mgjpfcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixronex.utils.MainHandler;
import com.bellano.view.PinkToast;
import com.brivazo.mgjpfcommon.R;

public abstract class AbstractPFContext implements PFContext {

    protected IPFProgressBar mProgressbar;
    /**
     * A single shared instance, so removeCallbacks in hideProgress cancels exactly the runnable
     * that showProgress posted.
     */
    protected ProgressRunnable mProgressRunnable = new ProgressRunnable();
    private Activity mOuterActivity;
    private ViewGroup mProgressContainer;

    public AbstractPFContext() {
    }

    public void attachActivity(Activity outerActivity) {
        this.mOuterActivity = outerActivity;
    }

    public Activity getContext() {
        return mOuterActivity;
    }

    @Override
    public void showProgress() {
        MainHandler.getHandler().postDelayed(mProgressRunnable, 300);
    }

    private void showProgressInternal() {
        if (mProgressbar == null) {
            initProgressBar();
        }
        mProgressbar.showProgress();
        mProgressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        MainHandler.getHandler().removeCallbacks(mProgressRunnable);
        hideProgressInternal();
    }

    private void hideProgressInternal() {
        // Before the overlay has ever been built there is nothing to hide, so this does nothing.
        if (mProgressbar != null) {
            mProgressbar.hideProgress();
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isProgressShowing() {
        // True only after the overlay exists and both the bar and its container report themselves
        // visible.
        return mProgressbar != null && mProgressbar.isProgressShowing() && mProgressContainer
                .getVisibility() == View.VISIBLE;
    }

    @Override
    public void showKeyboard() {
        // Waits 100 ms before requesting the soft input, and any exception thrown by the request
        // is swallowed.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                try {
                    imm.showSoftInput(mOuterActivity.getCurrentFocus(),
                            0
                    );
                } catch (Exception ignored) {
                }
            }
        }, 100);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus may return null, which makes this line throw, and the catch turns
            // that into a no-op.
            imm.hideSoftInputFromWindow(mOuterActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showToast(String message) {
        PinkToast.makeText(
                getContext(), message, Toast.LENGTH_SHORT
                 ).show();
    }

    @Override
    public void showToastLong(String message) {
        PinkToast.makeText(
                getContext(), message, Toast.LENGTH_LONG
                ).show();
    }

    private void initProgressBar() {
        mProgressContainer = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.mgjpf_common_progress_container, null);
        mProgressbar = obtainProgress();
        // The result must be a View because it is added to the container; anything else throws
        // IllegalArgumentException.
        if (mProgressbar instanceof View) {
            // make the progress to center of the activity
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            ((View) mProgressbar).setLayoutParams(lp);
            mProgressContainer.addView(((View) mProgressbar));
            // Hides the new bar and container right away; showProgressInternal then calls
            // showProgress and sets the container VISIBLE after this method returns.
            hideProgress();
            mOuterActivity.addContentView(mProgressContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
        } else {
            throw new IllegalArgumentException(
                    "Object which returned from method obtainProgress must be an subclass of View!"
            );
        }
    }

    /**
     * Subclasses return the progress widget, which must also be a View.
     */
    protected abstract IPFProgressBar obtainProgress();

    private class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            showProgressInternal();
        }
    }
}
