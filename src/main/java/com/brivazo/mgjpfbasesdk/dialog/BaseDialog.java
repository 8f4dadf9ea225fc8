/*
 * Shows a dialog docked full-width at the bottom of the window. Its body is a caller-chosen
 * ViewFlipper layout, with a centered ProgressBar stacked above it in a FrameLayout.
 * setContentLayout must come before the first show, because onCreate inflates the layout then. The
 * flipper and the spinner exist only after onCreate, so before it the getters return null and
 * showLoading or hideLoading fail.
 */
package com.brivazo.mgjpfbasesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bellano.view.PinkToast;

/**
 * A panel at the bottom of the screen whose content is a ViewFlipper of pages (its content layout),
 * with a loading spinner over it.
 */
public class BaseDialog extends Dialog {
    private int contentLayout;
    private ViewFlipper viewFlipper;
    private ProgressBar loadingView;

    public BaseDialog(Activity activity) {
        super(activity);
    }

    /**
     * The layout's root must be a ViewFlipper; it is inflated when the dialog is created.
     */
    public void setContentLayout(int layoutRes) {
        contentLayout = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the window refuses a feature request once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getContext());
        // Inflating against root without attaching gives the flipper FrameLayout layout params; a
        // layout whose root is not a ViewFlipper throws ClassCastException here.
        viewFlipper = (ViewFlipper) LayoutInflater.from(getContext()).inflate(contentLayout, root, false);
        root.addView(viewFlipper);
        loadingView = new ProgressBar(getContext());
        // The spinner stays hidden until showLoading, and because it is added after the flipper it
        // draws over it.
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public View getChildView(int index) {
        return viewFlipper.getChildAt(index);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showError(String error) {
        PinkToast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }
}
