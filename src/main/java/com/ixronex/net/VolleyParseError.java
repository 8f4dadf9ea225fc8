package com.ixronex.net;

import com.android.volley.VolleyError;

/**
 * An answer whose body could not be parsed; keeps the body.
 */
public class VolleyParseError extends VolleyError {

    private final String mOriginContent;

    public VolleyParseError(String originContent, Throwable cause) {
        super(cause);
        mOriginContent = originContent;
    }

    public String getOriginContent() {
        return mOriginContent;
    }
}
