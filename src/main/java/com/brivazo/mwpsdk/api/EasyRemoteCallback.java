package com.brivazo.mwpsdk.api;

/** A callback that is told of completion, cancellation and cached answers. */
public abstract class EasyRemoteCallback<T> implements CallbackList.IRemoteCompletedCallback<T>,
        CallbackList.IRemoteCanceledCallback, CallbackList.IRemoteCachedCallback<T> {
}
