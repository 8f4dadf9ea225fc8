/*
 * Pairs a content type with body bytes. bytes() returns the very array that was stored, not a
 * copy.
 */
package com.ixronex.net;

import java.io.UnsupportedEncodingException;

/**
 * The body of a request: its bytes and their content type.
 */
public class AMRequestBody {

    private final AMMediaType mContentType;
    private final byte[] mContent;

    public AMRequestBody(AMMediaType contentType, byte[] content) {
        mContentType = contentType;
        // Null content becomes an empty array, so bytes() never returns null.
        mContent = content == null ? new byte[0] : content;
    }

    public static AMRequestBody create(AMMediaType contentType, String content) {
        try {
            // Encodes the string as UTF-8. A null string throws a NullPointerException here.
            return new AMRequestBody(contentType, content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AMRequestBody create(AMMediaType contentType, byte[] content) {
        return new AMRequestBody(contentType, content);
    }

    public AMMediaType contentType() {
        return mContentType;
    }

    public byte[] bytes() {
        return mContent;
    }
}
