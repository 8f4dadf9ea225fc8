package com.brivazo.improtocol;

/**
 * NORMAL: a request answered by a response (waits in the waiting list); ONLY_SEND: sent with no
 * answer; ONLY_RECV: pushed by the server.
 */
public enum ProtocolMode {
    NORMAL,
    ONLY_SEND,
    ONLY_RECV
}
