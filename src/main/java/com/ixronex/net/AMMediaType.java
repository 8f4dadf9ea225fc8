/*
 * Keeps a content type string exactly as given except for trimming; it is not split into a type
 * and parameters.
 */
package com.ixronex.net;

/**
 * A content type such as "application/x-www-form-urlencoded; charset=UTF-8".
 */
public final class AMMediaType {

    private final String mValue;

    private AMMediaType(String value) {
        mValue = value;
    }

    public static AMMediaType parse(String value) {
        // A null value gives null, not an object.
        return value == null ? null : new AMMediaType(value.trim());
    }

    @Override
    public String toString() {
        return mValue;
    }
}
