package com.brivazo.mwpsdk.api;

/** The login that the SDK asks to refresh the session when the server says it expired. */
public class RemoteLogin {
    private static volatile IRemoteLoginListener listener;

    public interface IRemoteLoginListener {
        boolean isLogin();

        void callSignRefresh();
    }

    public static void setRemoteLoginListener(IRemoteLoginListener remoteLoginListener) {
        listener = remoteLoginListener;
    }

    public static IRemoteLoginListener getRemoteLoginListener() {
        return listener;
    }

    public static RemoteLogin get() {
        return listener == null ? null : new RemoteLogin();
    }
}
