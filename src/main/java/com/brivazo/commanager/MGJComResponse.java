/*
 * Pairs a ResponseStatus with a result object in two final fields; MGJComManager.invoke builds its
 * failure responses through Factory with a null object.
 */
package com.brivazo.commanager;

/**
 * What a component call gives back: a status and an object.
 */
public class MGJComResponse {
    public enum ResponseStatus {
        COM_RESPONSE_STATUS_OK,
        COM_RESPONSE_STATUS_FAIL,
        /**
         * invoke returns this when the ComEntry method itself throws; FAIL covers unknown
         * categories and actions.
         */
        COM_PESPONSE_STATUS_COM_RUN_ERROR
    }

    private final ResponseStatus mStatus;
    private final Object mObject;

    MGJComResponse(ResponseStatus status, Object object) {
        mStatus = status;
        mObject = object;
    }

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public Object getObject() {
        return mObject;
    }

    public static class Factory {
        public static MGJComResponse getResponse(ResponseStatus status, Object object) {
            return new MGJComResponse(status, object);
        }
    }
}
