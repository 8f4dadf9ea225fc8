package com.brivazo.mwpsdk.domain;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** What a call asks: api, version, the JSON data, the protocol headers, the type to parse into. */
public class MWPRequest {
    private String apiName;
    private String version;
    private String data;
    private Type returnClass;
    private Map<String, String> headers = new HashMap<String, String>();

    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public Type getReturnClass() { return returnClass; }
    public void setReturnClass(Type returnClass) { this.returnClass = returnClass; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }

    /** A call needs both an api name and a version. */
    public boolean isLegalRequest() {
        return apiName != null && apiName.trim().length() > 0 && version != null && version.trim().length() > 0;
    }

    @Override
    public String toString() {
        return "MWPRequest{api=" + apiName + ", v=" + version + ", data=" + data + ", headers=" + headers + '}';
    }
}
