/*
 * Mutable holder for a task's wifi-only flag and integer priority, which PriorityTask reads; both
 * are stored exactly as passed, with no range check.
 */
package com.brivazo.downloader.task;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Task的配置类
 */
public class TaskConfig {
    // 任务的优先级
    public int priority;
    // 任务是否指定只wifi下运行
    public boolean wifiOnly;

    /**
     * 初始化Task的配置
     * 参数说明参考DownloadOptions类的构造函数
     */
    public TaskConfig(boolean b, int nPriority) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        wifiOnly = b;
        priority = nPriority;
    }
}
