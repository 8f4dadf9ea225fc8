/*
 * Parses an answer body into an instance of the requested class. The shared bodyText step decodes
 * the text and reports the answer to any request listener. Then the converter from
 * setResponseConverter, or the app's Gson when none is set, turns the text into T. A null result
 * or any thrown exception becomes a VolleyParseError that carries the raw text.
 */
package com.ixronex.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixronex.utils.AppGlobals;

import java.util.Map;

/**
 * A request whose JSON answer is parsed into clazz, by Gson or by the converter the request names.
 */
class GsonRequest<T> extends VolleyRequest<T> {

    private final Class<T> mClazz;
    /**
     * Optional; while it is null, Gson parses straight into mClazz.
     */
    private ResponseConverter<String, ?> mConverter;

    GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, headers, listener, errorListener);
        mClazz = clazz;
    }

    void setResponseConverter(ResponseConverter<String, ?> converter) {
        mConverter = converter;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String text = bodyText(response);
        try {
            // The converter's result is cast to mClazz, so a converter that returns another type
            // throws ClassCastException, which the catch below turns into a parse error.
            T result = mConverter != null ? mClazz.cast(mConverter.convert(text))
                    : AppGlobals.getGson().fromJson(text, mClazz);
            // Gson gives null for an empty body, so an empty answer ends here as a parse error
            // with no cause.
            if (result == null) {
                return Response.error(new VolleyParseError(text, null));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyParseError(text, e));
        }
    }
}
