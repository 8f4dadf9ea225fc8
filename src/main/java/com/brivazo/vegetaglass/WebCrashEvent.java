/*
 * Holds a web crash payload and exposes elapsedTime as the timestamp and sendTime as the upload
 * time.
 */
package com.brivazo.vegetaglass;

public class WebCrashEvent extends Event {

    public byte[] bytes;

    public InfoCallback context;

    public String webCrashId;

    // 获取事件timestamp
    public long getTimestamp() {
        return elapsedTime;
    }

    // 获取事件sendTime
    public long getUploadTime() {
        return sendTime;
    }
}
