/*
 * Carries one answer from a network callback to the response handler. As with ApiRequest, the
 * response keeps its Builder and reads through it. Unset strings default to "" rather than null,
 * and unset booleans to false. The callback, result and network event stay null until set.
 */
package com.bellano.api;

/**
 * An answer as the response handler takes it: status code and message, the parsed result, and how
 * to report it.
 */
public class ApiResponse<T> {

    /**
     * Only storage of the response; getters read it directly.
     */
    private final Builder<T> b;

    private ApiResponse(Builder<T> builder) {
        b = builder;
    }

    /**
     * Stays 0 unless setStatusCode is called.
     */
    public int getStatusCode() {
        return b.statusCode;
    }

    /**
     * Defaults to ""; it can be null only if setMessage(null) is called.
     */
    public String getMessage() {
        return b.message;
    }

    public T getResult() {
        return b.result;
    }

    public boolean isShowToast() {
        return b.showToast;
    }

    public boolean isHandleTokenExpire() {
        return b.handleTokenExpire;
    }

    public Callback<T> getCallback() {
        return b.callback;
    }

    public NetworkEvent getNetEvent() {
        return b.netEvent;
    }

    public String getNetErrorMsg() {
        return b.netErrorMsg;
    }

    public String getServerErrorMsg() {
        return b.serverErrorMsg;
    }

    public boolean isMWPAdapter() {
        return b.mwpAdapter;
    }

    public static class Builder<T> {
        private int statusCode;
        /**
         * Empty-string defaults let handlers read these messages without null checks.
         */
        private String message = "";
        private T result;
        private boolean showToast;
        private boolean handleTokenExpire;
        private Callback<T> callback;
        private NetworkEvent netEvent;
        private String netErrorMsg = "";
        private String serverErrorMsg = "";
        private boolean mwpAdapter;

        public Builder<T> setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder<T> setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder<T> setResult(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder<T> setHandleTokenExpire(boolean handleTokenExpire) {
            this.handleTokenExpire = handleTokenExpire;
            return this;
        }

        /**
         * The cast is unchecked, so a callback of another result type is accepted here. The
         * mismatch shows only when that callback receives the result.
         */
        @SuppressWarnings("unchecked")
        public Builder<T> setCallback(Callback<?> callback) {
            this.callback = (Callback<T>) callback;
            return this;
        }

        public Builder<T> setNetEvent(NetworkEvent netEvent) {
            this.netEvent = netEvent;
            return this;
        }

        public Builder<T> setNetErrorMsg(String netErrorMsg) {
            this.netErrorMsg = netErrorMsg;
            return this;
        }

        public Builder<T> setServerErrorMsg(String serverErrorMsg) {
            this.serverErrorMsg = serverErrorMsg;
            return this;
        }

        /**
         * Builds a response that wraps this builder rather than a copy of its fields.
         */
        public ApiResponse<T> build() {
            return new ApiResponse<T>(this);
        }
    }
}
