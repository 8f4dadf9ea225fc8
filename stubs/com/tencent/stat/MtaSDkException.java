// Stand-in for Tencent's MTA statistics SDK (com.tencent.stat): the members the app calls, no upload.
package com.tencent.stat;

/** Thrown when the statistics service fails to start. */
public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
