/*
 * Describes one outgoing HTTP call: the url, a header map, POST form data, a query map, the
 * method, and the api name and version. Nothing here checks a field or gives it a default.
 */
package com.brivazo.mwpsdk.network;

import com.brivazo.mwpsdk.api.MethodEnum;

import java.util.Map;

/** One HTTP request: the url (with its query), headers, the form data of a POST. */
public class NetRequest {
    private String url;
    /**
     * HttpNetWork does not send an entry whose value is null or whose name is Host, in any case.
     */
    private Map<String, String> headers;
    private Map<String, String> data;
    /**
     * HttpNetWork.execute sends the url as it is and does not add this map to it.
     */
    private Map<String, String> query;
    private MethodEnum method;
    private String api;
    private String version;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public Map<String, String> getData() { return data; }
    public void setData(Map<String, String> data) { this.data = data; }
    public Map<String, String> getQuery() { return query; }
    public void setQuery(Map<String, String> query) { this.query = query; }
    public MethodEnum getMethod() { return method; }
    public void setMethod(MethodEnum method) { this.method = method; }
    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
