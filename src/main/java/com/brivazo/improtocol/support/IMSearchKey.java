package com.brivazo.improtocol.support;

/**
 * The key under which a sent request waits for its answer: sequence number, service id and the
 * answer's command id.
 */
public class IMSearchKey {
    public static String build(int seqNo, int sid, int cid) {
        return seqNo + "_" + sid + "_" + cid;
    }
}
