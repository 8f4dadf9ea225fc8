/*
 * Runs DownloadTask objects through three priority queues: paused for wifi-only tasks while wifi
 * is down, pending for waiting ones, running for those handed to the executor. addTask parks or
 * queues a task and calls schedule, which starts pending tasks until two run; onTaskFinished and
 * onTaskFailed free a slot, reschedule, retry failures keyed by URL, and tell the TaskManager once
 * pending and running are both empty.
 */
package com.brivazo.downloader.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.downloader.task2.DownloadTask;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度器
 * 说明：非Wifi下仅限wifi下载的任务暂停，等待wifi可用
 */
public class TaskScheduler {
    /**
     * Caps the running queue and, in onTaskFailed, the retries per URL.
     */
    private static final int MAX_CONCURRENT = 2;
    public static final int MAX_RUNNING = 2;

    private Context mCtx;

    //线程池
    private ExecutorService executor;

    private PriorityBlockingQueue<DownloadTask> pausedQueue = new PriorityBlockingQueue<>(); // 仅限WIFI下载的任务组,非WIFI状态下这些任务放在这个队列中暂停
    private PriorityBlockingQueue<DownloadTask> pendingQueue = new PriorityBlockingQueue<>(); // 等待的任务
    private PriorityBlockingQueue<DownloadTask> runningQueue = new PriorityBlockingQueue<>(); // 正在运行的任务

    private HashMap<String ,Integer> retryCounts = new HashMap<>();
    private TaskManager manager;

    /**
     * Leaves executor null so getExecutor builds the default pool on first use; manager must be
     * non-null since its context is read here.
     */
    public TaskScheduler(TaskManager manager) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.manager = manager;
        mCtx = manager.getContext();
    }

    public TaskScheduler(TaskManager manager, ExecutorService executor) {
        this.executor = executor;
        this.manager = manager;
        mCtx = manager.getContext();
    }

    public void addTask(DownloadTask task) {
        // Duplicates are detected by file id across all three queues; a task with an empty id is
        // never treated as queued.
        if (task == null || isTaskQueued(task)) return;

        // Without wifi, a wifi-only task not already in paused just waits there; any other task is
        // prepared, added to pending unless present, and scheduling runs.
        if(!isWifiConnected() && task.isWifiOnly() && !pausedQueue.contains(task)) {  // 非wifi环境，仅限wifi的任务暂停
            pausedQueue.add(task);
        } else {
            task.prepare();
            if(!pendingQueue.contains(task)) {
                pendingQueue.add(task);
            }
            schedule();
        }
    }

    /**
     * 核心调度方法
     */
    public void schedule() {
        // Example: with two tasks running nothing starts; with one running, at most one more
        // pending task is started before the loop breaks.
        if (runningQueue.size() >= MAX_CONCURRENT) return;

        while (pendingQueue.size() > 0) {
            DownloadTask task = pendingQueue.poll();
            if (task == null) break;
            if (!isWifiConnected() && task.isWifiOnly()) {// 非wifi在，在运行时期内切到2G/3G网络
                pausedQueue.add(task);
            } else {
                task.prepare();
                runningQueue.add(task);
                getExecutor().execute(task);
            }
            // Wifi-only tasks parked above do not count, so the loop keeps draining pending until
            // a second task runs or pending empties.
            if (runningQueue.size() >= MAX_CONCURRENT) break;
        }
    }

    /**
     * 获取自定义线程池
     * @return ExecutorService
     */
    public ExecutorService getExecutor() {
        if(executor == null) {
            // A ThreadPoolExecutor adds threads beyond its core size only when its queue refuses
            // work, and this unbounded deque never does, so at most MAX_RUNNING threads run tasks.
            executor = new ThreadPoolExecutor(MAX_RUNNING, 50, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>());
        }
        return executor;
    }

    public void onTaskFinished(DownloadTask task) {
        // Paused tasks are not counted, so the manager can hear that all tasks finished while
        // wifi-only tasks still wait.
        runningQueue.remove(task);
        schedule();
        //加判断，防止全部下载成功后不回调
        if(pendingQueue.size() == 0 && runningQueue.size() == 0) {
            if(manager != null) {
                manager.onAllTasksFinished();
            }
        }
    }

    /**
     * 重试机制
     * @param task
     */
    public boolean onTaskFailed(DownloadTask task) {
        synchronized(runningQueue) {
            if (runningQueue.contains(task)) {
                runningQueue.remove(task);
            }
            schedule(); // 先调度去执行下一个
            // Returns false once a URL has failed too often, true after re-queuing. Trace: first
            // failure stores 1 and retries, second stores 2 and retries, third computes 3, which
            // exceeds MAX_CONCURRENT, so the task is dropped.
            if(retryCounts.containsKey(task.getTaskInfo().getUrl())) { // 再重试自己
                int retryCount = retryCounts.get(task.getTaskInfo().getUrl()) + 1;
                if (retryCount > MAX_CONCURRENT) { // 超重试过了
                    Log.i("djdjdj", "failTask " + task.getTaskInfo().getFileId() + " will not retry");
                    return false;
                } else {
                    retryCounts.put(task.getTaskInfo().getUrl(), retryCount);
                    addTask(task);
                }
            }else {
                retryCounts.put(task.getTaskInfo().getUrl(), 1);
                addTask(task);
            }

            if(pendingQueue.size() == 0 && runningQueue.size() == 0) { //如果全部加入重试时都失败了，此时也需要调用完成的回调
                if(manager != null) {
                    manager.onAllTasksFinished();
                }
            }
            return true;
        }
    }

    /**
     * 暂停所有下载
     */
    public void pauseAll() {
        // Cancelled pending tasks stay in pending and cancelled running ones join them, so a later
        // schedule restarts them all; paused tasks are untouched.
        for(DownloadTask task : pendingQueue) {
            task.cancel();
        }
        for (DownloadTask task : runningQueue) {
            task.cancel();
        }
        pendingQueue.addAll(runningQueue);
        runningQueue.clear();
    }

    /**
     * 非wifi状态下，仅限wifi下载的任务需要暂停缓存
     */
    public void holdWifiOnlyTasks() {
        // The iterator supports remove, taking each wifi-only task out of pending, cancelling it
        // and parking it once in paused.
        Iterator<DownloadTask> iterator = pendingQueue.iterator();
        while (iterator.hasNext()) {
            DownloadTask task = iterator.next();
            if (task != null && task.isWifiOnly()) {
                iterator.remove();
                task.cancel();
                if (!pausedQueue.contains(task)) {
                    pausedQueue.add(task);
                }
            }
        }

        synchronized(runningQueue) {
            if(runningQueue.size() > 0) {
                iterator = runningQueue.iterator();
                while (iterator.hasNext()) {
                    DownloadTask task = iterator.next();
                    if (task != null && task.isWifiOnly()) {
                        iterator.remove();
                        task.cancel();
                        if (!pausedQueue.contains(task)) {
                            pausedQueue.add(task);
                        }
                    }
                }
            }
        }
    }

    public void resumePausedTasks() {
        // Wifi is not rechecked here; schedule sends wifi-only tasks back to paused if it is still
        // down.
        if (pausedQueue != null && pausedQueue.size() > 0) {
            pendingQueue.addAll(pausedQueue);
            pausedQueue.clear();
            schedule();
        }
    }

    private boolean isWifiConnected() {
        boolean result = false;
        ConnectivityManager connMgr = (ConnectivityManager) mCtx.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // True only when the active network is connected and of type wifi; no service or
                // no active network gives false.
                result = activeNetwork.isConnected() & activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return result;
    }

    private boolean isTaskQueued(DownloadTask task) {
        return containsTask(task, pausedQueue) || containsTask(task, pendingQueue) || containsTask(task, runningQueue);
    }

    private boolean containsTask(DownloadTask task, PriorityBlockingQueue<DownloadTask> queue) {
        if(task == null || queue == null) {
            return false;
        }
        String fileId = "";
        if(task.getTaskInfo() != null) {
            fileId = task.getTaskInfo().getFileId();
        }

        if(TextUtils.isEmpty(fileId)) {
            return false;
        }

        for (DownloadTask t : queue) {
            String fId = null;
            if(t != null && t.getTaskInfo() != null) {
                fId = t.getTaskInfo().getFileId();
            }
            if(fId != null && fileId.equals(fId)) {
                return true;
            }
        }
        return false;
    }
}
