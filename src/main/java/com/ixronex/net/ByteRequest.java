/*
 * A Volley request whose result is the raw body bytes, with no decoding.
 */
package com.ixronex.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose answer is delivered as bytes.
 */
class ByteRequest extends VolleyRequest<byte[]> {

    ByteRequest(int method, String url, Map<String, String> headers, Response.Listener<byte[]> listener,
                Response.ErrorListener errorListener) {
        super(method, url, headers, listener, errorListener);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The cache entry comes from the response headers through Volley's HttpHeaderParser, so
        // caching follows those headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
