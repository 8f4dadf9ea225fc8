package com.brivazo.mgjpfcommon;

import com.brivazo.vegetaglass.PlainFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * One composite for the whole fragment instance. After onDestroyView has unsubscribed it, anything
 * added is unsubscribed at once, even when a new view is created.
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
        super.onDestroyView();
    }
}
