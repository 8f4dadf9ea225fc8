package com.brivazo.mgjpfbasesdk.event;

/**
 * A request's outcome posted on the event bus: whether it succeeded, the error message when it
 * did not, and its data.
 */
public class ResultEvent<T> {
    public final boolean success;
    public final String msg;
    public final T data;

    public ResultEvent(boolean success, String msg, T data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }
}
