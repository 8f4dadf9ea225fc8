/*
 * Wraps a callback and routes each outcome only to the callback interfaces it implements.
 * Completed and cached outcomes go through post, which checks the canceled flag when the delivery
 * runs, so a cancel that lands before a queued main-thread delivery runs drops it. onCanceled runs
 * at once on the calling thread and fires at most once.
 */
package com.brivazo.mwpsdk.common;

import android.os.Handler;
import android.os.Looper;

import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.IRemoteCallback;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;

import java.lang.reflect.Type;

/**
 * Hands a call's outcome to the callback: on the main thread for an asynchronous call, on the
 * calling thread for a synchronous one; after a cancel, no more.
 */
public class BaseCallbackProxy {
    private final IRemoteCallback callback;
    private final boolean async;
    /**
     * Volatile because onCanceled and the guarded deliveries may run on different threads.
     */
    private volatile boolean canceled;
    private volatile Type genericActualType;

    public BaseCallbackProxy(IRemoteCallback callback, boolean async) {
        this.callback = callback;
        this.async = async;
    }

    public IRemoteCallback getRemoteCallback() {
        return callback;
    }

    public Type getGenericActualType() {
        return genericActualType;
    }

    public void setGenericActualType(Type genericActualType) {
        this.genericActualType = genericActualType;
    }

    public boolean isCanBeCanceled() {
        return callback instanceof CallbackList.IRemoteCanceledCallback;
    }

    public boolean isCanBeCached() {
        return callback instanceof CallbackList.IRemoteCachedCallback;
    }

    @SuppressWarnings("unchecked")
    public void onCompleted(final IRemoteContext context, final IRemoteResponse response) {
        if (callback instanceof CallbackList.IRemoteCompletedCallback) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((CallbackList.IRemoteCompletedCallback) callback).onCompleted(context, response);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void onCached(final IRemoteContext context, final IRemoteResponse response) {
        if (isCanBeCached()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((CallbackList.IRemoteCachedCallback) callback).onCached(context, response);
                }
            });
        }
    }

    public void onCanceled(final IRemoteContext context) {
        // The flag is set only when the callback can hear cancellation; for any other callback
        // onCanceled changes nothing, and later deliveries still go through.
        if (isCanBeCanceled() && !canceled) {
            canceled = true;
            ((CallbackList.IRemoteCanceledCallback) callback).onCanceled(context);
        }
    }

    private void post(final Runnable delivery) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    delivery.run();
                }
            }
        };
        if (async) {
            // Each delivery makes a new Handler, but all of them post to the main looper's queue,
            // so asynchronous deliveries run in the order they were posted.
            new Handler(Looper.getMainLooper()).post(guarded);
        } else {
            // Synchronous: the callback runs on the calling thread before post returns.
            guarded.run();
        }
    }
}
