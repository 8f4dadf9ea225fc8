/*
 * Queues tasks on one worker thread, so they run one at a time in the order execute is called, and
 * posts each result back through a main-looper handler. addTask and trigger are plain aliases for
 * execute.
 */
package com.brivazo.im.biz.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chat's tasks one after another on a thread of its own, and hands each result to the
 * task's callback on the main thread.
 */
public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskManager getInstance() {
        return sInstance;
    }

    public void execute(final BaseTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // A RuntimeException is printed, and the callback still gets onResult with
                    // null.
                    result = task.doTask();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final Object done = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the post runs on the main thread, so one set
                        // after execute but before then is still used; with no callback the result
                        // is dropped.
                        if (task.getCallback() != null) {
                            task.getCallback().onResult(done);
                        }
                    }
                });
            }
        });
    }

    public void addTask(BaseTask task) {
        execute(task);
    }

    public void trigger(BaseTask task) {
        execute(task);
    }
}
