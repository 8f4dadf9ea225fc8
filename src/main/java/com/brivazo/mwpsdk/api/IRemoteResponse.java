package com.brivazo.mwpsdk.api;

import java.util.Map;

/** The answer of a remote call: HTTP state, headers, raw body and the parsed payload. */
public interface IRemoteResponse<T> {
    /** A response whose payload was read from the local cache: whether the network is still asked. */
    interface CacheInfo {
        boolean isFromLocal();

        boolean isRequireRemote();
    }

    boolean isApiSuccess();

    boolean isSystemError();

    boolean isSdkError();

    boolean isBusinessError();

    boolean isSessionInvalid();

    int getStateCode();

    String getRet();

    String getMsg();

    T getData();

    String getRawData();

    byte[] getRawBytes();

    Map<String, String> getHeaders();

    Exception getError();

    CacheInfo getCacheInfo();
}
