/*
 * Bundles a DownloadInfo, a TaskConfig and an optional callback. Priority and wifi-only reads fall
 * back to PRIORITY_NORMAL and false when no config is set, and compareTo casts its argument to
 * PriorityTask before delegating to compareWith.
 */
package com.brivazo.downloader.task;

import android.support.annotation.Nullable;

import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * 带优先级调度的任务
 */
public class PriorityTask implements Comparable {
    public static final int PRIORITY_HIGH = 1000;
    public static final int PRIORITY_NORMAL = 1001;
    public static final int PRIORITY_LOW = 1002;

    private DownloadCallback callback; // 下载过程中回调
    private DownloadInfo taskInfo; // 任务体
    private TaskConfig options; // 任务配置

    @Override
    public int compareTo(Object another) {
        // A non-PriorityTask argument throws ClassCastException here.
        PriorityTask oAnother = (PriorityTask)another;
        return compareWith(oAnother);
    }

    public PriorityTask(DownloadInfo task) {
        // Given only the info, the task gets a config with wifiOnly true and normal priority,
        // unlike a null config, which reads as not wifi-only.
        this(task, new TaskConfig(true, PRIORITY_NORMAL));
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public PriorityTask(DownloadInfo task, TaskConfig option) {
        // Callback starts null; setCallBack can supply it later.
        this(task, option, null);
    }

    public PriorityTask(DownloadInfo task, TaskConfig option, DownloadCallback callback) {
        this.taskInfo = task;
        this.options = option;
        this.callback = callback;
    }

    public void setCallBack(DownloadCallback callback) {
        this.callback = callback;
    }

    @Nullable
    public DownloadCallback getCallBack() {
        return callback;
    }

    @Nullable
    public DownloadInfo getTaskInfo() {
        return taskInfo;
    }

    public int getPriority() {
        return options != null ? options.priority: PRIORITY_NORMAL;
    }

    public boolean isWifiOnly() {
        return options != null ? options.wifiOnly: false;
    }

    public int compareWith(PriorityTask another) {
        return 0;
    }
}
