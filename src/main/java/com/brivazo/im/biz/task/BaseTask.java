package com.brivazo.im.biz.task;

/**
 * A chat task run off the main thread by TaskManager: its work gives a result, handed to its
 * callback on the main thread.
 */
public abstract class BaseTask {
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    /** The task's work, on TaskManager's thread. */
    protected abstract Object doTask();
}
