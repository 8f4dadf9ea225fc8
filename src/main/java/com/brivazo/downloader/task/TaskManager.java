package com.brivazo.downloader.task;

import android.content.Context;

/**
 * The owner of a TaskScheduler: gives it a context and hears when its queues are empty.
 */
public interface TaskManager {
    Context getContext();

    void onAllTasksFinished();
}
