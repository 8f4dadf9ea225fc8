/*
 * Delivers the answer body unparsed as text, decoded in the answer's charset by bodyText, which
 * also reports the answer to any request listener.
 */
package com.ixronex.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose answer is delivered as text.
 */
class StrRequest extends VolleyRequest<String> {

    StrRequest(int method, String url, Map<String, String> headers, Response.Listener<String> listener,
               Response.ErrorListener errorListener) {
        super(method, url, headers, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // There is no parse step, so this path creates no VolleyParseError.
        return Response.success(bodyText(response), HttpHeaderParser.parseCacheHeaders(response));
    }
}
