/*
 * Holds an HTTP answer whose fields are filled through Builder and cannot change after build. Any
 * field that was never set keeps its Java default: 0, null or false.
 */
package com.ixronex.net;

import java.util.Map;

/**
 * An HTTP answer: code, message, headers and body.
 */
public class AMResponse {

    public final int code;
    public final String message;
    public final Map<String, String> headers;
    public final byte[] body;
    public final boolean notModified;
    public final long networkTimeMs;

    private AMResponse(Builder builder) {
        code = builder.code;
        message = builder.message;
        headers = builder.headers;
        body = builder.body;
        notModified = builder.notModified;
        networkTimeMs = builder.networkTimeMs;
    }

    public static class Builder {
        private int code;
        private String message;
        private Map<String, String> headers;
        private byte[] body;
        private boolean notModified;
        private long networkTimeMs;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder notModified(boolean notModified) {
            this.notModified = notModified;
            return this;
        }

        public Builder networkTimeMs(long networkTimeMs) {
            this.networkTimeMs = networkTimeMs;
            return this;
        }

        /**
         * Each build reads the builder's current values, so one builder can produce several
         * responses. Those responses share the same headers map and body array.
         */
        public AMResponse build() {
            return new AMResponse(this);
        }
    }
}
