package com.brivazo.improtocol.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A received packet: header fields then the body, read in network byte order.
 */
public class IMByteRecStream extends DataInputStream {

    public IMByteRecStream(byte[] data) {
        super(new ByteArrayInputStream(data));
    }

    @Override
    public int available() {
        try {
            return super.available();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The rest of the packet. */
    public byte[] readRest() throws IOException {
        byte[] rest = new byte[available()];
        readFully(rest);
        return rest;
    }
}
