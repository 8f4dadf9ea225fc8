package com.brivazo.improtocol;

/**
 * One packet kind of the chat protocol: its service id, the command ids of the request and of the
 * answer, and the classes that carry them.
 */
public class Protocol {
    private final int sid;
    private final int sendCid;
    private final int recCid;
    private final Class sendClazz;
    private final Class recClazz;
    private final ProtocolMode protocolMode;

    public Protocol(int sid, int sendCid, Class sendClazz, int recCid, Class recClazz, ProtocolMode mode) {
        this.sid = sid;
        this.sendCid = sendCid;
        this.sendClazz = sendClazz;
        this.recCid = recCid;
        this.recClazz = recClazz;
        this.protocolMode = mode;
    }

    public int getSid() {
        return sid;
    }

    public int getSendCid() {
        return sendCid;
    }

    public int getRecCid() {
        return recCid;
    }

    public Class getSendClazz() {
        return sendClazz;
    }

    public Class getRecClazz() {
        return recClazz;
    }

    public ProtocolMode getProtocolMode() {
        return protocolMode;
    }

    @Override
    public String toString() {
        return "Protocol(" + sid + "/" + sendCid + "/" + recCid + "," + protocolMode + ")";
    }
}
