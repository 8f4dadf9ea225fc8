/*
 * Holds one call outcome: a status, a result object and an argument array, all set once in the
 * constructor. MethodCallback.invoke passes it on.
 */
package com.brivazo.fulltank.call;

/**
 * request result status
 *
 */
public class CallResult {
    private ResultCode status;
    private Object result;;
    private Object[] args;

    /**
     * The three ways a call can end.
     */
    public enum ResultCode {
        SUCCESS, FAIL, CANCEL
    };

    public CallResult(ResultCode status, Object result, Object[] args) {
        this.status = status;
        this.result = result;
        this.args = args;
    }

    public ResultCode getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }

    public Object[] getArgs() {
        return args;
    }
}
