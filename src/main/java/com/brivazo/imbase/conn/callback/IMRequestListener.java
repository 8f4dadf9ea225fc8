package com.brivazo.imbase.conn.callback;

import com.brivazo.imbase.conn.support.SequenceNumberMaker;
import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

/**
 * A request on its way and what to do with its answer. It waits up to its timeout (ms) and is
 * sent again while its repeat count lasts.
 */
public abstract class IMRequestListener<T extends IMResponse> {
    private final IMRequest imRequest;
    private final int sequenceNo;
    private long mTimeStamp;
    private long mTimeout = 10000;
    private int repeatCount = 0;

    public IMRequestListener(IMRequest request) {
        this.imRequest = request;
        this.sequenceNo = SequenceNumberMaker.getInstance().make();
        this.mTimeStamp = System.currentTimeMillis();
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(int errorCode, String reason);

    public IMRequest getImRequest() {
        return imRequest;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public long getmTimeout() {
        return mTimeout;
    }

    public void setmTimeout(long timeout) {
        this.mTimeout = timeout;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /** Counts one more try down; the result below zero means no tries are left. */
    public int minusRepeatCountIfFaild() {
        return --repeatCount;
    }
}
