package com.brivazo.mwpsdk.api;

/** The callbacks of a remote call; a callback implements those it wants. */
public class CallbackList {

    public interface IRemoteCompletedCallback<T> extends IRemoteCallback {
        void onCompleted(IRemoteContext context, IRemoteResponse<T> response);
    }

    public interface IRemoteCanceledCallback extends IRemoteCallback {
        void onCanceled(IRemoteContext context);
    }

    public interface IRemoteCachedCallback<T> extends IRemoteCallback {
        void onCached(IRemoteContext context, IRemoteResponse<T> response);
    }
}
