/*
 * Queues downloads and reports their outcome to each task's callback. submitTasks asks the
 * download database which infos still need running and answers the rest at once as complete. It
 * wraps the rest in DownloadTasks on the scheduler, with this class as their listener. The task's
 * callbacks come back here: progress and results are posted to the main thread, and completion is
 * recorded in the database first. A failure is reported only when the scheduler does not take it
 * back. A wifi receiver, registered once when the single instance is built, holds or resumes the
 * scheduler's tasks as wifi goes and comes.
 */
package com.brivazo.downloader.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.db.DownloadDao;
import com.brivazo.downloader.db.DownloadTaskManager;
import com.brivazo.downloader.task2.DownloadTask;

import java.util.ArrayList;

/**
 * The download queue: tasks are recorded in the download database, queued on the scheduler by
 * priority (wifi-only ones wait for wifi: the network receiver holds them when wifi goes and
 * resumes them when it comes), retried when they fail, and each one's callback hears
 * its progress, its file or its error, on the main thread. A task whose file the database already
 * has complete is answered at once.
 */
public class DownloadManager2 implements TaskManager, com.brivazo.downloader.task2.DownloadCallback {
    private static DownloadManager2 instance;
    private final Context mCtx;
    private final TaskScheduler scheduler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager2(Context context) {
        // The application context, when there is one, lets the singleton and its receiver outlive
        // the screen that first asked for it.
        mCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        scheduler = new TaskScheduler(this);
        mCtx.registerReceiver(new NetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Broadcasts about mobile or other networks are ignored, so only wifi changes hold or
            // resume tasks.
            if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                return;
            }
            if (info.isConnected()) {
                scheduler.resumePausedTasks();
            } else {
                scheduler.holdWifiOnlyTasks();
            }
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context of the first
     * call is the one kept.
     */
    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    public synchronized void submitTasks(ArrayList<DownloadInfo> infos, int priority, boolean wifiOnly) {
        // Infos missing from toRun are taken as already downloaded.
        ArrayList<DownloadInfo> toRun = DownloadTaskManager.getInstance(mCtx).filterTasks(infos);
        for (DownloadInfo info : infos) {
            if (info != null && !toRun.contains(info) && info.getCallBack() != null) {
                // Called on the caller's thread, not posted to the main thread like the other
                // callbacks.
                info.getCallBack().onDownloadComplete(info.getFileId(), info.getSavedFile());
            }
        }
        for (DownloadInfo info : toRun) {
            // Every task of one call shares the same priority and wifiOnly setting.
            scheduler.addTask(new DownloadTask(info, new TaskConfig(wifiOnly, priority), this));
        }
    }

    public void startTasks(ArrayList<DownloadInfo> infos, int priority, boolean wifiOnly) {
        submitTasks(infos, priority, wifiOnly);
    }

    @Override
    public Context getContext() {
        return mCtx;
    }

    @Override
    public void onAllTasksFinished() {
    }

    @Override
    public void onProgress(final DownloadTask task, final long current, final long total) {
        // The callback is read once here, and its updates are posted to the main looper so it may
        // touch views.
        final DownloadCallback callback = task.getTaskInfo().getCallBack();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The fraction is current over total, for example 4096 of 16384 bytes gives
                    // 0.25. A total of -1 or 0, when the length is unknown, gives 0.
                    callback.onDownloadUpdate(task.getTaskInfo().getFileId(), total > 0 ? (float) current / total : 0f, current, total);
                }
            });
        }
    }

    @Override
    public void onError(final DownloadTask task, final int errorCode, final String message) {
        // When the scheduler returns true it has taken the failure, and the callback hears nothing
        // of it.
        if (scheduler.onTaskFailed(task)) {
            return;
        }
        final DownloadCallback callback = task.getTaskInfo().getCallBack();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only ERROR_NETWORK becomes a network error; ERROR_FILE and ERROR_MD5 both
                    // become file errors.
                    callback.onDownloadFail(task.getTaskInfo().getFileId(), errorCode == DownloadTask.ERROR_NETWORK
                            ? ErrorFactory.createNetworkError(message) : ErrorFactory.createFileError(message));
                }
            });
        }
    }

    @Override
    public void onComplete(final DownloadTask task) {
        // Marking the url finished comes before telling the scheduler and the callback.
        DownloadDao.getInstance(mCtx).markFinished(task.getTaskInfo().getUrl());
        scheduler.onTaskFinished(task);
        final DownloadCallback callback = task.getTaskInfo().getCallBack();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadComplete(task.getTaskInfo().getFileId(), task.getTaskInfo().getSavedFile());
                }
            });
        }
    }
}
