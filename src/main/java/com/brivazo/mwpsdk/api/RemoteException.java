package com.brivazo.mwpsdk.api;

/** A pipeline could not be set up. */
public class RemoteException extends Exception {
    public RemoteException(String message, Throwable cause) {
        super(message, cause);
    }
}
