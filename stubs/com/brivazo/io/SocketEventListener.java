package com.brivazo.io;

/**
 * Stand-in for the chat's native socket library (see Network): what it reports of a socket.
 */
public interface SocketEventListener {
    void onRead(int socketHandler, byte[] recBuf, int recLen);

    void onClose(int socketHandler, int reason);

    void onConnect(int socketHandler);
}
