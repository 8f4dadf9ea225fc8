package com.ixronex.net;

/**
 * A failed request: its kind (0 other, 1 auth failure, 2 network, 3 no connection, 4 parse,
 * 5 server, 6 time-out) and the response, when one came.
 */
public class AMResponseError extends Exception {

    public final int type;
    public final AMResponse response;

    public AMResponseError(String message, Throwable cause, int type, AMResponse response) {
        super(message, cause);
        this.type = type;
        this.response = response;
    }
}
