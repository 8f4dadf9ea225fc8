package com.brivazo.mgjpfcommon.api;

/**
 * A request that the server (or the network) answered with an error: its code and message.
 */
public class PFRequestFailedException extends RuntimeException {
    private final int code;

    public PFRequestFailedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
