/*
 * Tracks sent requests that are still waiting for a reply, and retries or fails them once they
 * time out. add stores a listener under a key built from its sequence number and the protocol's
 * sid and recCid, and pop removes and returns it by that key. One background thread, started by
 * startMonitor and stopped by stopMonitor, scans the map every INTERVAL milliseconds. An expired
 * request is resent while its repeat count allows it and otherwise gets onFailure with code 2. The
 * map is concurrent because add and pop run on caller threads while the monitor iterates over it.
 */
package com.brivazo.imbase.conn;

import android.text.TextUtils;

import com.brivazo.utils2.LogUtils;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imbase.monitor.IMMonitorApi;
import com.brivazo.imbase.monitor.IMMonitorApiV2;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.support.IMSearchKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WaitingListMonitor {
    private static volatile WaitingListMonitor mInstance;
    private Monitor mMonitor;
    /**
     * One Runnable shared by every Monitor thread; its loop ends when isRunning turns false or the
     * thread is interrupted.
     */
    Runnable runnable;
    private final String LOG_TAG = "WaitingListMonitor";
    /**
     * Its iterators are weakly consistent, so the scan tolerates concurrent add and pop without a
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, IMRequestListener> mWaitingList = new ConcurrentHashMap<String, IMRequestListener>();
    /**
     * Volatile so the monitor thread sees the false written by stopMonitor.
     */
    private volatile boolean isRunning = false;

    /**
     * Scan period in milliseconds, so a timeout can be noticed up to this late: a 5000 ms request
     * sent at 0 may not be caught until about 8000.
     */
    private final int INTERVAL = 3000;

    public WaitingListMonitor() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        runnable = new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                while (isRunning) {
                    try {
                        long time = System.currentTimeMillis();
                        //check protocol timeout
                        for (Map.Entry<String, IMRequestListener> entry : mWaitingList.entrySet()) {
                            IMRequestListener action = entry.getValue();
                            String key = entry.getKey();
                            // Expired once timestamp plus timeout is below now: a timestamp of
                            // 1000 with a 5000 timeout expires when now reaches 6001.
                            if (action.getmTimeStamp() + action.getmTimeout() < time) {
                                // Removal decides ownership: if pop has already taken the entry,
                                // the result is null and the timeout is skipped.
                                action = mWaitingList.remove(key);
                                if (action == null) {
                                    LogUtils.warn(LOG_TAG, "waitingRunnable##,onTimeOut Action donot exist!");
                                    continue;
                                }

                                IMMonitorApi.getInstance().saveTimeouePactketData(entry.getValue());
                                // A non-negative result resends the request with a fresh
                                // timestamp; a negative one fails it with code 2.
                                if (action.minusRepeatCountIfFaild() >= 0) {
                                    action.setmTimeStamp(System.currentTimeMillis());
                                    IMSocketManager.getInstance().sendPacket(action);
                                } else {
                                    LogUtils.error(LOG_TAG, "sendPacket timeOut..,class:%s", action);
                                    action.onFailure(2, "");
                                    IMMonitorApiV2.getInstance().onNormalPacketFailed(entry.getValue(), 2);
                                }
                            }
                        }

                        // Usually where the interrupt from stopMonitor arrives, ending the thread
                        // through the InterruptedException return; any other exception is printed
                        // and the loop goes on.
                        Thread.sleep(INTERVAL);

                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static WaitingListMonitor getInstance() {
        if (mInstance == null) {
            synchronized (WaitingListMonitor.class) {
                if (mInstance == null) {
                    mInstance = new WaitingListMonitor();
                }
            }
        }

        return mInstance;
    }

    public synchronized void stopMonitor() {
        LogUtils.debug(LOG_TAG, "stopMonitor  ...start");
        // The flag is cleared before the interrupt so the woken thread exits, and mMonitor is
        // nulled so the next startMonitor builds a new thread.
        isRunning = false;
        if (mMonitor != null) {
            mMonitor.interrupt();
            mMonitor = null;
        }
        LogUtils.debug(LOG_TAG, "stopMonitor  ...end");
    }

    public synchronized void startMonitor() {
        // Keeps at most one monitor thread; calls made while it is running change nothing.
        if (!isRunning) {
            LogUtils.debug(LOG_TAG, "startMonitor not isRunning");
            isRunning = true;
            mMonitor = new Monitor(runnable);
            mMonitor.start();
        } else {
            LogUtils.debug(LOG_TAG, "startMonitor isRunning Yeah");
        }
    }

    public IMRequestListener pop(String key) {
        // A null or empty key returns null without touching the map.
        return TextUtils.isEmpty(key) ? null : mWaitingList.remove(key);
    }

    public void add(Protocol protocol, IMRequestListener listener) {
        // pop only finds this entry if the caller builds the same key from the same three values.
        String key = IMSearchKey.build(listener.getSequenceNo(), protocol.getSid(), protocol.getRecCid());
        LogUtils.debug(LOG_TAG, "WaitingListMonitor##addKey:%s", key);
        mWaitingList.put(key, listener);
    }

    private class Monitor extends Thread {
        public Monitor(Runnable r) {
            super(r);
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            setName("IM-waiting-list-monitor");
            setPriority(Thread.MAX_PRIORITY);
        }
    }
}
