/*
 * Base for runnable download work: each subclass supplies execute() and may read per-task settings
 * from the protected DownloadOptions field.
 */
package com.brivazo.downloader.api;

import com.brivazo.hotpatch.BreakPreverified;

public abstract class AbstractTask {

    protected DownloadOptions manager;

    public AbstractTask() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // 执行任务，需要子类实现
    public abstract void execute();
}
