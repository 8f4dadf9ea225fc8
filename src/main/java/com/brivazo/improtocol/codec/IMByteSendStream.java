package com.brivazo.improtocol.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * A packet being written: header fields then the body, in network byte order.
 */
public class IMByteSendStream extends DataOutputStream {

    public IMByteSendStream() {
        super(new ByteArrayOutputStream());
    }

    public byte[] toByteArray() {
        return ((ByteArrayOutputStream) out).toByteArray();
    }
}
