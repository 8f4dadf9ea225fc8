package com.brivazo.imbase.monitor;

import android.content.Context;

import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.base.IMHeader;
import com.brivazo.io.support.CloseReasonEnum;
import com.brivazo.utils2.LogUtils;

/**
 * The chat's statistics of its life and of its connects: a connect's start and end become one
 * link event (address, start, duration, error) for the app's monitor; packets are logged.
 */
public class IMMonitorApi {
    private static final String LOG_TAG = "IMMonitor";
    private static final IMMonitorApi mInstance = new IMMonitorApi();

    private volatile long connStartTime;

    public static IMMonitorApi getInstance() {
        return mInstance;
    }

    public void onAppStart(Context context, String appKey, String deviceId) {
        LogUtils.debug(LOG_TAG, "onAppStart %s %s", appKey, deviceId);
    }

    public void onIMStart() {
        LogUtils.debug(LOG_TAG, "onIMStart");
    }

    public void onIMDestory() {
        LogUtils.debug(LOG_TAG, "onIMDestory");
    }

    public void onAppDestory() {
        LogUtils.debug(LOG_TAG, "onAppDestory");
    }

    public void onConnStart(String ip, int port) {
        connStartTime = System.currentTimeMillis();
    }

    /** result 0: connected; otherwise the close reason (its native code) is the error. */
    public void onConnEnd(String ip, int port, int result, CloseReasonEnum reason) {
        int errno = result == 0 ? 0 : (reason == null ? -1 : reason.ordinal() + 1);
        long start = connStartTime;
        IMMonitorApiV2.getInstance().onSocketLink(ip, port, start, System.currentTimeMillis() - start, errno);
    }

    public void saveRecPacketData(IMHeader header, IMRequestListener listener, Protocol protocol) {
        LogUtils.debug(LOG_TAG, "received %s for %s (%s)", header, protocol,
                listener == null ? "push" : "answer");
    }

    public void saveTimeouePactketData(IMRequestListener listener) {
        LogUtils.warn(LOG_TAG, "timed out: %s", listener.getImRequest());
    }
}
