/*
 * Decides which download tasks still need to run by checking each task's URL against the taskinfo
 * table through DownloadDao. filterTasks keeps unfinished tasks and tasks with no row, inserting a
 * row for the latter. It keeps a finished task only when its saved file is gone, and then resets
 * the row to unfinished. The singleton keeps the first context it is given and passes it to
 * DownloadDao.
 */
package com.brivazo.downloader.db;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivazo.downloader.task.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 任务管理
 */

public class DownloadTaskManager {

    /**
     * TASK_INVALID is returned only for an empty URL, which filterTasks already skips before
     * asking.
     */
    public static final int TASK_COMPLETE = 1;
    public static final int TASK_UNCOMPLETE = 0;
    public static final int TASK_INVALID = -1;
    public static final int TASK_NOT_FOUND = 2;

    private static volatile DownloadTaskManager INSTANCE;
    private Context mCtx;

    public static DownloadTaskManager getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (DownloadTaskManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadTaskManager(ctx);
                }
            }
        }
        return INSTANCE;
    }

    private DownloadTaskManager(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * 过滤任务
     *
     * @param infos task infos for filter
     * @return infos after filter
     */
    @Nullable
    public ArrayList<DownloadInfo> filterTasks(ArrayList<DownloadInfo> infos) {
        // A null list returns null, while a list whose entries are all skipped returns an empty
        // list.
        if (infos == null) {
            return null;
        }
        ArrayList<DownloadInfo> resultList = new ArrayList<>();
        for (DownloadInfo info : infos) {
            if (info == null) {
                continue;
            }
            String url = info.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Example: a finished row with the file present drops the task; a finished row with
            // the file missing marks it unfinished and keeps it; an unfinished row keeps it
            // without checking the file; no row inserts it and keeps it.
            int state = getTaskState(url);
            // 0. 未完成
            if (state == TASK_UNCOMPLETE) {
                resultList.add(info);
            } else if (state == TASK_NOT_FOUND) {
                // 1. 数据库没有任务，保存任务到数据库，并保证下载
                saveTask(info);
                resultList.add(info);
            } else if (state == TASK_COMPLETE) {
                // 2. 任务已完成，检查文件是否存在，若不存在则更新数据库中任务状态，并保证下载
                File file = new File(info.getSavedFile());
                // A finished task whose saved file still exists is left out of the result.
                if (!file.exists()) {
                    // 更新数据库任务状态为"未完成"
                    DownloadDao.getInstance(mCtx).markUnfinished(url);
                    resultList.add(info);
                }
            }
        }
        return resultList;
    }

    /**
     * 任务状态
     *
     * @param url url when downloading
     * @return complete or uncomplete
     */
    private int getTaskState(String url) {
        int state;
        if (TextUtils.isEmpty(url)) {
            return TASK_INVALID;
        }
        // If DownloadDao could not open the database, queryByUrl returns null and every URL counts
        // as TASK_NOT_FOUND.
        DownloadInfo info = DownloadDao.getInstance(mCtx).queryByUrl(url);
        // 数据库没有任务
        if (info == null) {
            state = TASK_NOT_FOUND;
        } else {
            // 任务已完成
            if (info.getIsCompleted() == 1) {
                // Only an isFinish value of exactly 1 counts as complete; any other value counts
                // as unfinished.
                state = TASK_COMPLETE;
            } else {
                // 任务未完成
                state = TASK_UNCOMPLETE;
            }
        }
        return state;
    }

    /**
     * 保存任务
     *
     * @param info task info for downloading
     */
    private void saveTask(DownloadInfo info) {
        if (info == null) {
            return;
        }
        // The new row stores the completion flag and version exactly as they are in info.
        DownloadDao.getInstance(mCtx).insertTask(info);
    }

}
