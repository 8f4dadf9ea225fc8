package com.brivazo.mgacra.sender;

/** A report could not be sent; it is kept to be sent later. */
public class ReportSenderException extends Exception {
    public ReportSenderException(String message, Throwable cause) {
        super(message, cause);
    }
}
