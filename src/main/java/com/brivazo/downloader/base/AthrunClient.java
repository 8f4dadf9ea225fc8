/*
 * Connects download requests to the Dispatcher and turns worker status reports into database
 * updates and main-thread callbacks. addRequest puts a request in a priority queue, and
 * performRequest takes one out straight away. It wraps that request in a DownloadRunnable with
 * this client as its status listener and enqueues it on the Dispatcher. The runnable reports
 * success, failure or progress back through the DownloadStatusListener methods. On success the
 * task is marked complete in TaskDataBase, the run is finished on the Dispatcher and the next
 * queued request is pulled; on failure the Dispatcher is first asked to retry. Every user callback
 * is posted through one main-looper Handler.
 */
package com.brivazo.downloader.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixronex.utils.MGDebug;
import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.api.ErrorType;
import com.brivazo.downloader.database.TaskDataBase;
import com.brivazo.downloader.thread.DownloadRunnable;
import com.brivazo.downloader.thread.DownloadStatusListener;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Athrun client
 * athrun 阿斯顿马丁
 */
public class AthrunClient implements DownloadStatusListener{

    private Context mCtx;
    /**
     * Holds requests only briefly: each add is followed by a take, so scheduling order is left to
     * the Dispatcher.
     */
    private PriorityBlockingQueue<FileDownRequest> mRequestQueue;
    private Dispatcher mDispatcher;
    private Handler mHandler;


    public static final int WIFI_ONLY = 1;
    public static final int ALL_TYPE = 2;


    /**
     *  constructor
     */
    public AthrunClient(Context ctx) {
        mCtx = ctx;
        mRequestQueue = new PriorityBlockingQueue<FileDownRequest>();
        mDispatcher = new Dispatcher(this);
        // Every callback is posted through this handler, so callers receive results on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }


    public void addRequest(FileDownRequest request) {
        if (request == null || mRequestQueue == null) {
            return;
        }
        mRequestQueue.add(request);
        performRequest();
    }

    /**
     * Synchronized so the size check and the take happen together; with a size above zero, take
     * does not wait, and each call moves at most one request.
     */
    private synchronized void performRequest() {
        if (mRequestQueue != null && mRequestQueue.size() > 0) {
            try {
                FileDownRequest request = mRequestQueue.take();
                DownloadRunnable run = new DownloadRunnable(request, this);
                mDispatcher.enqueue(run);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDownloadSuccess(DownloadRunnable run) {
        MGDebug.d("AthrunClient success" + run.getFileInfo().getFilePath());
        if (run == null) {
            //TODO report in TLOG
            return;
        }


        if (run.getFileInfo() != null) {
            // Recorded before the callback is posted, so the database already shows the task
            // complete when onDownloadComplete runs.
            TaskDataBase.getInstance(mCtx).updateTaskToComplete(run.getFileInfo().getUrl());
        }
        mDispatcher.finishTask(run);

        //本次请求开始新的请求
        performRequest();

        if (run.getRequest() == null) {
            return;
        }

        final DownloadCallback callback = run.getRequest().getCallback();
        final FileInfo fileInfo = run.getFileInfo();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null || fileInfo == null) {
                    return;
                }

                callback.onDownloadComplete(fileInfo.getFileId() ,fileInfo.getFilePath());
            }
        });

    }

    @Override
    public void onDownloadFail(DownloadRunnable run,int type,String msg) {
        MGDebug.d("AthrunClient fail " + run.getFileInfo().getFilePath());
        if (run == null) {
            //TODO report in TLOG
            return;
        }

        //准备重试
        boolean isReady = mDispatcher.failTask(run);
        // A true result from failTask means the Dispatcher keeps the run for a retry, so the
        // caller hears nothing yet; only false reaches the error callback.
        if (isReady) {
            return;
        }

        //TODO 记录重试效果
        //如果重试无效向callback抛出错误信息

        final ErrorType typeMsg ;
        // Worker codes map onto ErrorType codes: 1 and 2 become 3, 3 becomes 2 and 4 becomes 1.
        // Example: type 3 with msg "bad" gives ErrorType(2, "md5校验错误 bad").
        ErrorType tmpType;
        // 1:文件创建失败 2:参数错误 3:md5校验错误 4:网络错误
        switch(type) {
            case 1:
                tmpType = ErrorFactory.getOtherType("文件创建失败 "+msg);
                break;
            case 2:
                tmpType = ErrorFactory.getOtherType("参数错误 "+msg);
                break;
            case 3:
                tmpType = ErrorFactory.getMd5CheckFailError("md5校验错误 "+msg);
                break;
            case 4:
                tmpType = ErrorFactory.getDownloadFailError("网络错误 "+msg);
                break;
            default:
                tmpType = ErrorFactory.getOtherType("未知错误 "+msg);
        }
        typeMsg = tmpType;



        if (run.getRequest() == null) {
            return;
        }

        final DownloadCallback callback = run.getRequest().getCallback();
        final FileInfo fileInfo = run.getFileInfo();

        if (callback == null || fileInfo == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadFail(fileInfo.getFileId(),typeMsg);
            }
        });


    }

    @Override
    public void onDownloadUpdate(DownloadRunnable run,final long current,final long total) {
        if (run.getRequest() == null) {
            return;
        }

        final DownloadCallback callback = run.getRequest().getCallback();
        final FileInfo fileInfo = run.getFileInfo();

        if (callback == null || fileInfo == null) {
            return;
        }
        // Float division, so a total of zero yields NaN or infinity instead of throwing; example:
        // 512 of 2048 bytes gives 0.25.
        final float progress = current*1.0f/total;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadUpdate(fileInfo.getFileId(), progress ,current ,total);
            }
        });
    }


    public void pauseWifiOnlyRequest() {
        mDispatcher.pauseWifiOnlyRequest();
    }

    /**
     * With requests waiting, one is handed to the Dispatcher; otherwise the Dispatcher dispatches
     * what it already holds. In both cases wifi-only requests are resumed afterwards.
     */
    public void resumeWifiOnlyAllRequest(){
        if (mRequestQueue != null && mRequestQueue.size() > 0) {
            performRequest();
        } else {
            mDispatcher.dispatch();
        }
        mDispatcher.resumeWifiOnlyRequest();
    }

    public void downloadTaskComplete() {

    }

    public Context getCtx() {
        return mCtx;
    }
}
