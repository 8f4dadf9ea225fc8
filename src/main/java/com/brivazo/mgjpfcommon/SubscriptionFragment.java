package com.brivazo.mgjpfcommon;

import com.brivazo.vegetaglass.PlainFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * One composite per fragment view. onDestroyView unsubscribes it and starts a fresh composite for
 * anything added once a new view is created.
 */
public class SubscriptionFragment extends PlainFragment {
    private CompositeSubscription subscriptions;

    {
        subscriptions = new CompositeSubscription();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
        super.onDestroyView();
    }
}
