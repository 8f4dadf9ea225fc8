/*
 * Plain holder for a task's wifi-only flag and priority; values are stored as given, and the three
 * priority constants are only suggested inputs.
 */
package com.brivazo.downloader.api;

import com.brivazo.hotpatch.BreakPreverified;

public class DownloadOptions {
    /**
     * The same three values appear in PriorityTask.
     */
    public static final int PRIORITY_HIGH = 1000;
    public static final int PRIORITY_NORMAL = 1001;
    public static final int PRIORITY_LOW = 1002;

    public int priority; // 代表不同的优先级
    public boolean wifiOnly; // 代表是否仅限wifi下进行下载

    /**
     * 初始化Task的配置
     * @param b 是否只限wifi下进行,一旦设置为true，则排队等候直到wifi可用，设置为false，则即便非wifi也可以下载
     * @param nPriority 优先级
     */
    public DownloadOptions(boolean b, int nPriority) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        wifiOnly = b;
        priority = nPriority;
    }
}
