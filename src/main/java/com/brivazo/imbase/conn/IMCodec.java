package com.brivazo.imbase.conn;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolHub;
import com.brivazo.improtocol.base.IMHeader;
import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.codec.IMByteSendStream;

import java.io.IOException;

/**
 * Writes a request as a packet: the header with its protocol's service and command ids and the
 * sequence number, then the body.
 */
public class IMCodec {

    public static IMByteSendStream encode(IMRequest request, int seqNo) {
        Protocol protocol = ProtocolHub.getInstance().get(request.getClass());
        if (protocol == null) {
            throw new IllegalArgumentException("no protocol for " + request.getClass().getName());
        }
        byte[] body = request.encode();
        IMByteSendStream stream = new IMByteSendStream();
        try {
            new IMHeader(protocol.getSid(), protocol.getSendCid(), seqNo, body.length).encode(stream);
            stream.write(body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return stream;
    }
}
