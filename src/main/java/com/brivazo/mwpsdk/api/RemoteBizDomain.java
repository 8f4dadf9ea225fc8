package com.brivazo.mwpsdk.api;

import java.util.Map;

/** Headers and query parameters that one business adds to its calls. */
public class RemoteBizDomain {
    private Map<String, String> headers;
    private Map<String, String> query;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public void setQuery(Map<String, String> query) {
        this.query = query;
    }
}
