package com.brivazo.hdp.asynctask.async;

/**
 * How a background task ended: its status and what the method returned (or the error it threw).
 */
public class CallbackResult {
    public enum Status {
        SUCCESS, FAIL
    }

    private final Status status;
    private final Object result;

    public CallbackResult(Status status, Object result) {
        this.status = status;
        this.result = result;
    }

    public Status getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }
}
