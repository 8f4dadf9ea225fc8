/*
 * Builds the fixed header that goes before each body and reads it back. The sender builds it from
 * the protocol ids, sequence number and body length and writes it with encode; the receiver reads
 * it with decode in the same order. Widths must stay paired on both sides: int, short, short, int,
 * short, short, which is 4+2+2+4+2+2 = 16 bytes.
 */
package com.brivazo.improtocol.base;

import com.brivazo.improtocol.codec.IMByteRecStream;
import com.brivazo.improtocol.codec.IMByteSendStream;

import java.io.IOException;

/**
 * The 16-byte packet header: total length (header and body), service id, command id, sequence
 * number, version and a reserved field.
 */
public class IMHeader {
    public static final int HEADER_LENGTH = 16;
    public static final int VERSION = 1;

    private int length;
    private int serviceId;
    private int commandId;
    private int seqNO;
    private int version = VERSION;

    public IMHeader() {
    }

    public IMHeader(int serviceId, int commandId, int seqNO, int bodyLength) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.seqNO = seqNO;
        // The length counts the header too: a 100-byte body gives 116.
        this.length = HEADER_LENGTH + bodyLength;
    }

    public static IMHeader decode(IMByteRecStream stream) {
        IMHeader header = new IMHeader();
        try {
            header.length = stream.readInt();
            // Ids travel as 16 bits and are read unsigned, so they range from 0 to 65535.
            header.serviceId = stream.readUnsignedShort();
            header.commandId = stream.readUnsignedShort();
            header.seqNO = stream.readInt();
            header.version = stream.readUnsignedShort();
            // The reserved field is read and dropped, which leaves the stream at the body's first
            // byte.
            stream.readUnsignedShort();
        } catch (IOException e) {
            throw new IllegalArgumentException("packet shorter than its header", e);
        }
        return header;
    }

    public void encode(IMByteSendStream stream) throws IOException {
        stream.writeInt(length);
        stream.writeShort(serviceId);
        stream.writeShort(commandId);
        stream.writeInt(seqNO);
        stream.writeShort(version);
        // The reserved field is always written as zero.
        stream.writeShort(0);
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getCommandId() {
        return commandId;
    }

    public int getSeqNO() {
        return seqNO;
    }

    @Override
    public String toString() {
        return "IMHeader(" + serviceId + "/" + commandId + ",seq:" + seqNO + ",len:" + length + ")";
    }
}
