/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception.
 */
package com.brivazo.android.awesome.exception;

public class AwesomeException extends Exception {
    public AwesomeException() {

    }

    public AwesomeException(String message) {
        super(message);
    }

    public AwesomeException(Throwable cause) {
        super(cause);
    }

    public AwesomeException(String message, Throwable cause) {
        super(message, cause);
    }
}
