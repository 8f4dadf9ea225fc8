/*
 * Subscriber base that hides the activity's progress on completion, and also shows the error
 * message on failure; onNext is left to subclasses.
 */
package com.brivazo.mgjpfbasesdk.api;

import com.brivazo.mgjpfcommon.BaseProgressActivity;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<T> {

    /**
     * A weak reference lets the activity be collected; after that, completion and errors are
     * ignored.
     */
    private final WeakReference<BaseProgressActivity> viewRef;

    public ProgressSubscriber(BaseProgressActivity view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onCompleted() {
        BaseProgressActivity view = viewRef.get();
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void onError(Throwable e) {
        BaseProgressActivity view = viewRef.get();
        if (view != null) {
            view.hideProgress();
            view.showError(e.getMessage());
        }
    }
}
