/*
 * Builds a UTF-8 form body by joining URL-encoded name=value pairs with '&'.
 */
package com.ixronex.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a form body (application/x-www-form-urlencoded) from names and values.
 */
public class AMFormEncodingBuilder {

    private final StringBuilder mContent = new StringBuilder();

    public AMFormEncodingBuilder add(String name, String value) {
        // The '&' goes only between pairs: add("a","1") then add("b",null) gives "a=1&b=".
        if (mContent.length() > 0) {
            mContent.append('&');
        }
        try {
            mContent.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public AMRequestBody build() {
        return AMRequestBody.create(AMMediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), mContent.toString());
    }
}
