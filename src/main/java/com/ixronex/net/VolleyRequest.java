/*
 * Base for the package's Volley requests: it copies the caller's headers and holds an optional
 * AMRequestBody that getBody can gzip, a priority and a request listener. Subclasses parse answers
 * in parseNetworkResponse by first calling bodyText, which reports status, headers, network time
 * and body size to the request listener and then decodes the body. deliverResponse passes the
 * parsed value to the success listener.
 */
package com.ixronex.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The common ground of the executor's Volley requests: headers, user agent, body, priority, and a
 * listener told of each answer.
 */
abstract class VolleyRequest<T> extends Request<T> {

    /**
     * Own copy of the headers; User-Agent and Content-Encoding are added to it later.
     */
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private final Response.Listener<T> mListener;
    private AMRequestBody mBody;
    private boolean mGzip;
    private Priority mPriority = Priority.NORMAL;
    private AMRequestListener mRequestListener;

    VolleyRequest(int method, String url, Map<String, String> headers, Response.Listener<T> listener,
                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null values are skipped, so the map never holds a null header value.
                if (header.getValue() != null) {
                    mHeaders.put(header.getKey(), header.getValue());
                }
            }
        }
    }

    void setUserAgent(String userAgent) {
        if (userAgent != null) {
            mHeaders.put("User-Agent", userAgent);
        }
    }

    void setRequestBody(AMRequestBody body) {
        mBody = body;
    }

    void setGzipRequestBody(boolean gzip) {
        mGzip = gzip;
    }

    void setOnRequestListener(AMRequestListener listener) {
        mRequestListener = listener;
    }

    void setPriority(Priority priority) {
        if (priority != null) {
            mPriority = priority;
        }
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Content-Encoding is set only when getBody will gzip, which keeps the header in step with
        // the body; calling this again just overwrites the same entry.
        if (mGzip && mBody != null) {
            mHeaders.put("Content-Encoding", "gzip");
        }
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        // The body's own content type wins; without one, Volley's default form type is used.
        if (mBody != null && mBody.contentType() != null) {
            return mBody.contentType().toString();
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody == null) {
            return null;
        }
        // Without gzip, the bytes go out exactly as the AMRequestBody gives them.
        if (!mGzip) {
            return mBody.bytes();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // close finishes the stream and writes the gzip trailer, so toByteArray must come
            // after it or the body would be cut short.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(mBody.bytes());
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Volley lets getBody throw only AuthFailureError, so the IO failure is wrapped in
            // one, keeping only its message.
            throw new AuthFailureError(e.getMessage());
        }
    }

    /** The body as text, in the charset of the answer. */
    String bodyText(NetworkResponse response) {
        // Runs before decoding for each answer parsed through bodyText; the size is 0 when the
        // answer has no data.
        if (mRequestListener != null) {
            mRequestListener.onResponse(response.statusCode, response.headers, response.networkTimeMs,
                    response.data == null ? 0 : response.data.length);
        }
        try {
            // The charset comes from the Content-Type header and is UTF-8 when none is named.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not know falls back to the platform's default
            // charset.
            return new String(response.data);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
