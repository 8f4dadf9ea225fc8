package com.brivazo.im.biz.task;

/**
 * Told when a chat task has finished, with what it made: a background task (an album scan ...)
 * through onResult, a recording through onFinish. A caller overrides the one its task calls.
 */
public abstract class TaskCallback {

    public void onResult(Object result) {
    }

    public void onFinish(Object result) {
    }
}
