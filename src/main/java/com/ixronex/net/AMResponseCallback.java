package com.ixronex.net;

/**
 * An AMCallback that also receives the error with the response it came with.
 */
public interface AMResponseCallback<T> extends AMCallback<T> {

    void onErrorResponse(AMResponseError error);
}
