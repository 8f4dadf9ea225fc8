/*
 * Fragment base that forwards progress and error calls to its hosting activity when that activity
 * implements ProgressHost, and to a no-op host otherwise. Subscriptions live with the fragment's
 * view and are unsubscribed in onDestroyView.
 */
package com.brivazo.mgjpfcommon;

import android.app.Activity;

import com.brivazo.mgjpfcommon.util.NoopProgressHost;
import com.brivazo.mgjpfcommon.util.PlatformChecks;
import com.brivazo.mgjpfcommon.util.ProgressHost;
import com.brivazo.mgjpfcommon.factory.ViewFactories;
import com.brivazo.vegetaglass.PageFragment;
import com.brivazo.vegetaglass.PageFragmentProxy;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseProgressFragment extends PageFragment implements ProgressHost {
    private CompositeSubscription subscriptions;
    /**
     * Starts as a no-op, so calls made before attach do nothing.
     */
    private ProgressHost progressHelper = new NoopProgressHost();

    protected void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ProgressHost) {
            progressHelper = (ProgressHost) activity;
        }
    }

    @Override
    public void onDetach() {
        // Switching back to a no-op drops the activity reference, so calls after detach neither
        // reach nor retain the old activity.
        progressHelper = new NoopProgressHost();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Set to null after unsubscribing, so the next view gets a fresh composite on its first
        // addSubscription.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.onDestroyView();
    }

    @Override
    public PageFragmentProxy createPageFragmentProxy() {
        return PlatformChecks.isSupported() ? ViewFactories.createWidget(this) : super
            .createPageFragmentProxy();
    }

    @Override
    public void showError(String error) {
        progressHelper.showError(error);
    }

    @Override
    public void showProgress() {
        progressHelper.showProgress();
    }

    @Override
    public void hideProgress() {
        progressHelper.hideProgress();
    }

    @Override
    public boolean isProgressShowing() {
        return progressHelper.isProgressShowing();
    }
}
