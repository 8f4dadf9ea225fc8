package com.brivazo.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the chat's native socket library (a JNI library the tree does not hold), on the
 * JDK's sockets: connects in the background and reports through the listener, cuts the stream
 * into packets (each starts with its total length as a 4-byte int) and hands over one packet per
 * onRead. Native codes: status 0 connected, 1 closed, 2 connecting, 3 no such handle; close
 * reasons 1 connect timeout, 3 connect failed, 4 bad packet, 5 closed by the server (a close asked for
 * here is not reported).
 */
public class Network {
    private static final Network INSTANCE = new Network();
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int MAX_PACKET = 4 * 1024 * 1024;

    private final AtomicInteger handles = new AtomicInteger(0);
    private final ConcurrentHashMap<Integer, Conn> conns = new ConcurrentHashMap<>();
    private volatile SocketEventListener listener;

    private class Conn {
        final int handle;
        final Socket socket = new Socket();
        volatile int status = 2;
        volatile boolean closedHere;

        Conn(int handle) {
            this.handle = handle;
        }
    }

    public static Network getInstance() {
        return INSTANCE;
    }

    public void initSetup(SocketEventListener listener) {
        this.listener = listener;
    }

    /** Starts a connect and answers its handle at once (-1 when it can't start). */
    public int doconnect(final String ip, final int port, int encrypt) {
        if (ip == null || port <= 0) {
            return -1;
        }
        final Conn conn = new Conn(handles.incrementAndGet());
        conns.put(conn.handle, conn);
        Thread reader = new Thread("IM-socket-" + conn.handle) {
            @Override
            public void run() {
                try {
                    conn.socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                } catch (SocketTimeoutException e) {
                    closed(conn, 1);
                    return;
                } catch (IOException e) {
                    closed(conn, conn.closedHere ? 6 : 3);
                    return;
                }
                conn.status = 0;
                SocketEventListener l = listener;
                if (l != null) {
                    l.onConnect(conn.handle);
                }
                read(conn);
            }
        };
        reader.setDaemon(true);
        reader.start();
        return conn.handle;
    }

    private void read(Conn conn) {
        try {
            DataInputStream in = new DataInputStream(conn.socket.getInputStream());
            while (true) {
                int length = in.readInt();
                if (length < 4 || length > MAX_PACKET) {
                    closed(conn, 4);
                    return;
                }
                byte[] packet = new byte[length];
                packet[0] = (byte) (length >>> 24);
                packet[1] = (byte) (length >>> 16);
                packet[2] = (byte) (length >>> 8);
                packet[3] = (byte) length;
                in.readFully(packet, 4, length - 4);
                SocketEventListener l = listener;
                if (l != null) {
                    l.onRead(conn.handle, packet, length);
                }
            }
        } catch (IOException e) {
            closed(conn, conn.closedHere ? 6 : 5);
        }
    }

    private void closed(Conn conn, int reason) {
        conn.status = 1;
        try {
            conn.socket.close();
        } catch (IOException ignored) {
        }
        if (conns.remove(conn.handle) != null) {
            SocketEventListener l = listener;
            if (l != null) {
                l.onClose(conn.handle, reason);
            }
        }
    }

    /** Writes the bytes; answers how many, or -1 when the socket isn't connected. */
    public int write(int handle, byte[] data, int len) {
        Conn conn = conns.get(handle);
        if (conn == null || conn.status != 0) {
            return -1;
        }
        try {
            OutputStream out = conn.socket.getOutputStream();
            synchronized (conn) {
                out.write(data, 0, len);
                out.flush();
            }
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Closes the socket; a close asked for here is not reported back. */
    public void close(int handle) {
        Conn conn = conns.remove(handle);
        if (conn != null) {
            conn.closedHere = true;
            closed(conn, 6);
        }
    }

    public int getStatus(int handle) {
        Conn conn = conns.get(handle);
        return conn == null ? 3 : conn.status;
    }
}
