/*
 * Holds one call's answer: the HTTP state code, headers and raw body, plus a Payload carrying api,
 * version, ret, msg and data. Each error check reads the ret code through ErrorCode, and
 * isApiSuccess also needs HTTP 200. The remote-trace list and the cache info are created with the
 * response and never replaced, so callers change them in place.
 */
package com.brivazo.mwpsdk.domain;

import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.util.ErrorCode;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** The answer of a call: HTTP state, headers, raw body and the payload parsed from it. */
public class MWPResponse implements IRemoteResponse<Object> {
    private int stateCode;
    private Map<String, String> headers;
    private byte[] rawBytes;
    private Exception error;
    /**
     * A new response starts with an empty payload, so getRet, getMsg and getData work before any
     * parsing; setPayload(null) would make them throw NullPointerException.
     */
    private Payload payload = new Payload();
    private final List<Map> remoteTrace = new LinkedList<Map>();
    /**
     * Starts as not read locally and still requiring the network.
     */
    private final DefaultCacheInfo cacheInfo = new DefaultCacheInfo();

    /**
     * Seeds the payload with api and version, so an answer that fails before any parsing still
     * names its call.
     */
    public static MWPResponse apiAndVersion(String api, String version) {
        MWPResponse response = new MWPResponse();
        response.payload.setApi(api);
        response.payload.setV(version);
        return response;
    }

    /** Marks the answer failed with the SDK's error code, which is also its message. */
    public void error(String code) {
        // For example, error("X") sets both ret and msg to "X".
        error(code, code);
    }

    public void error(String code, String msg) {
        // Only the payload changes; the state code, headers and body are kept.
        payload.setRet(code);
        payload.setMsg(msg);
    }

    @Override
    public boolean isApiSuccess() {
        // Both must hold: a 200 whose ret ErrorCode does not count as success fails, and so does a
        // success ret carried by a 500.
        return stateCode == HttpURLConnection.HTTP_OK && ErrorCode.isSuccess(payload.getRet());
    }

    @Override
    public boolean isSystemError() { return ErrorCode.isSystemError(getRet()); }

    @Override
    public boolean isSdkError() { return ErrorCode.isSdkError(getRet()); }

    @Override
    public boolean isBusinessError() { return ErrorCode.isBusinessError(getRet()); }

    @Override
    public boolean isSessionInvalid() { return ErrorCode.FAIL_SYS_SESSION_EXPIRED.equals(getRet()); }

    public boolean isIllegalSign() { return ErrorCode.FAIL_SYS_ILLEGAL_SIGN.equals(getRet()); }

    @Override
    public int getStateCode() { return stateCode; }
    public void setStateCode(int stateCode) { this.stateCode = stateCode; }
    @Override
    public String getRet() { return payload.getRet(); }
    @Override
    public String getMsg() { return payload.getMsg(); }
    @Override
    public Object getData() { return payload.getData(); }

    @Override
    public String getRawData() {
        // Decoded as UTF-8 on each call; a missing body gives null, not an empty string.
        return rawBytes == null ? null : new String(rawBytes, Charset.forName("UTF-8"));
    }

    @Override
    public byte[] getRawBytes() { return rawBytes; }
    public void setRawBytes(byte[] rawBytes) { this.rawBytes = rawBytes; }
    @Override
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    @Override
    public Exception getError() { return error; }
    public void setError(Exception error) { this.error = error; }
    public Payload getPayload() { return payload; }
    public void setPayload(Payload payload) { this.payload = payload; }
    public List<Map> getRemoteTrace() { return remoteTrace; }
    @Override
    public DefaultCacheInfo getCacheInfo() { return cacheInfo; }

    @Override
    public String toString() {
        return "MWPResponse{state=" + stateCode + ", ret=" + getRet() + ", msg=" + getMsg() + ", raw=" + getRawData() + '}';
    }

    public static class DefaultCacheInfo implements CacheInfo {
        private boolean fromLocal;
        /**
         * True until set otherwise, so a fresh response reports that the network is still needed.
         */
        private boolean requireRemote = true;

        @Override
        public boolean isFromLocal() { return fromLocal; }
        public void setFromLocal(boolean fromLocal) { this.fromLocal = fromLocal; }
        @Override
        public boolean isRequireRemote() { return requireRemote; }
        public void setRequireRemote(boolean requireRemote) { this.requireRemote = requireRemote; }
    }
}
