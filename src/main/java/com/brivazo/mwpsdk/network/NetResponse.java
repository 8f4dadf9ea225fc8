/*
 * Holds the result of one HTTP exchange: the status code, the first value of each header, the raw
 * body bytes, any exception, and a free-form extra map.
 */
package com.brivazo.mwpsdk.network;

import java.util.HashMap;
import java.util.Map;

/** One HTTP answer, or the exception that kept it from coming. */
public class NetResponse {
    /**
     * Stays 0 until a status is read, and isSuccess relies on that.
     */
    private int stateCode;
    private Map<String, String> headers;
    private byte[] rawByte;
    private Exception exception;
    private final Map<String, Object> extra = new HashMap<String, Object>();

    public int getStateCode() { return stateCode; }
    public void setStateCode(int stateCode) { this.stateCode = stateCode; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public byte[] getRawByte() { return rawByte; }
    public void setRawByte(byte[] rawByte) { this.rawByte = rawByte; }
    public Exception getException() { return exception; }
    public void setException(Exception exception) { this.exception = exception; }
    public Map<String, Object> getExtra() { return extra; }

    /** An answer came, whatever its HTTP state. */
    public boolean isSuccess() {
        // For example, a 404 with no exception counts as success here. A timeout before any status
        // leaves stateCode at 0 and fails.
        return exception == null && stateCode > 0;
    }
}
