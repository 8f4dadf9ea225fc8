package com.brivazo.mwpsdk.domain;

/** Times and sizes of one call's network step. */
public class StatEvent {
    public long netStartTime;
    public long netEndTime;
    public long requestSize;
    public long responseSize;

    public long getNetStartTime() { return netStartTime; }
    public long getNetEndTime() { return netEndTime; }
}
