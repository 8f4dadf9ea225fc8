/*
 * A POST built on VolleyRequest whose answer body is parsed as a single JSON object and delivered
 * with cache headers taken from the response.
 */
package com.ixronex.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A POST whose answer is a JSON object.
 */
class SimplePostRequest extends VolleyRequest<JSONObject> {

    SimplePostRequest(String url, Map<String, String> headers, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, headers, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String text = bodyText(response);
        try {
            // Text that is not a JSON object, an empty body included, throws JSONException and
            // becomes a VolleyParseError that keeps the text.
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new VolleyParseError(text, e));
        }
    }
}
