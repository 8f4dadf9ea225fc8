/*
 * Runs one daemon thread per login that wakes every INTERVAL ms, checks how long the server has
 * been silent, and otherwise sends a heartbeat request through the socket manager. Silence is
 * measured from the later of the last heartbeat answer and the socket manager's last receive time,
 * so any incoming packet counts. onLoginOn and onDestory are synchronized and swap the beater
 * field; a thread learns that it has been replaced by finding beater no longer pointing at itself.
 */
package com.brivazo.imbase.conn;

import com.brivazo.imbase.conn.event.LoginEvent;
import com.brivazo.improtocol.packet.login.IMHeartbeatPacket;
import com.brivazo.utils2.LogUtils;

/**
 * Keeps the logged-in connection alive: a heartbeat every INTERVAL ms; when nothing has come from
 * the server for three intervals, the link counts as lost and the reconnect takes over.
 */
public class IMHeartbeatManager {
    private static final String LOG_TAG = "IMHeartbeat";
    private static IMHeartbeatManager mInstance;

    /**
     * This field is neither final nor private. With 30 000 ms, the link counts as lost only after
     * more than 90 000 ms of silence.
     */
    static long INTERVAL = 30 * 1000;

    private volatile long lastHeartBeatTime;
    private Thread beater;

    public static IMHeartbeatManager getInstance() {
        if (mInstance == null) {
            synchronized (IMHeartbeatManager.class) {
                if (mInstance == null) {
                    mInstance = new IMHeartbeatManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Any earlier thread is stopped first, and the silence clock restarts at login time.
     */
    public synchronized void onLoginOn() {
        onDestory();
        lastHeartBeatTime = System.currentTimeMillis();
        final Thread thread = new Thread("IM-heartbeat") {
            @Override
            public void run() {
                // A thread replaced by onDestory or a newer login leaves at its next check.
                while (beater == this) {
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // This is checked again after the sleep, because beater may have been swapped
                    // while the thread slept.
                    if (beater != this) {
                        return;
                    }
                    // Example: last heartbeat at 0, last receive at 40 000, now 130 000 gives 90
                    // 000. That is not over 90 000, so another heartbeat is sent.
                    long silent = System.currentTimeMillis()
                            - Math.max(lastHeartBeatTime, IMSocketManager.getInstance().getLastReceiveTime());
                    if (silent > 3 * INTERVAL) {
                        LogUtils.error(LOG_TAG, "no heartbeat for %d ms, the link is lost", silent);
                        IMStateHubManager.getInstance().triggerEvent(LoginEvent.LOGIN_CONN_DISCONNECTED);
                        return;
                    }
                    IMSocketManager.getInstance().sendPacket(new IMHeartbeatPacket.Request());
                }
            }
        };
        thread.setDaemon(true);
        beater = thread;
        thread.start();
    }

    public void onRecHeartBeat() {
        lastHeartBeatTime = System.currentTimeMillis();
    }

    public synchronized void onDestory() {
        Thread thread = beater;
        beater = null;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
