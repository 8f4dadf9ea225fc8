/*
 * Turns caller task lists into queued file downloads, and pauses or resumes wifi-only downloads as
 * wifi connectivity changes. One shared instance is created on the first getInstance call. It owns
 * one AthrunClient and registers a network receiver with the context it was first given. Both
 * start methods first pass the caller's list through DBTaskInfoManager.getPendingTask. They then
 * wrap each remaining task's url, file, md5, id and version in a FileInfo and a FileDownRequest
 * that carries the wifi flag and priority, and hand the request to the client. Connectivity
 * broadcasts reach networkStateChanged, which maps wifi connected to resume and wifi lost to pause
 * on the client.
 */
package com.brivazo.downloader.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixronex.utils.MGDebug;
import com.brivazo.downloader.database.DBTaskInfoManager;

import java.util.ArrayList;

/**
 * 省略stat统计
 * <p/>
 * athrun 阿斯顿马丁
 */
public class Athrun {

    private Context mCtx;
    private AthrunClient mClient;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile Athrun mInstance;
    /**
     * Set until the first connectivity broadcast after registration, the state delivered on
     * registering; if that one says wifi is connected, it is skipped and triggers no resume.
     */
    private boolean mIsFirstReceive;

    @SuppressWarnings("all")
    private NetReceiver mReceiver;

    /**
     * Private, so shown code reaches it only through getInstance; the receiver is registered here,
     * so listening starts as soon as the singleton exists.
     */
    private Athrun(Context ctx) {
        mIsFirstReceive = true;
        mCtx = ctx;
        mClient = new AthrunClient(mCtx);
        // Registers for both the connectivity and the wifi state actions, though NetReceiver acts
        // only on CONNECTIVITY_ACTION.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mReceiver = new NetReceiver();
        mCtx.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Creates the singleton lazily; later calls return it whatever context they pass, so the first
     * context stays bound to the client and the receiver.
     */
    public static Athrun getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (Athrun.class) {
                if (mInstance == null) {
                    mInstance = new Athrun(ctx);
                }
            }
        }
        return mInstance;
    }

    /**
     * competition 下载 省略stat统计
     *
     * @param downInfos    列表  /外部保证 DownloadTaskInfo合法性/
     * @param priority     优先级 /枚举 /
     * @param isWifiDown   是否wifi可用才下载 /枚举 /
     */
    public void startComDownload(ArrayList<DownloadTaskInfo> downInfos,
                                 int priority,
                                 boolean isWifiDown) {

        //进行过滤和去重
        ArrayList<DownloadTaskInfo> downloadTaskInfos = DBTaskInfoManager.getInstance(mCtx).getPendingTask(downInfos);

        // A null result or an empty pending list queues nothing and returns without invoking any
        // callback.
        if (downloadTaskInfos == null || downloadTaskInfos.size() <= 0) {
            MGDebug.d("no file needed to download");
            return;
        }

        MGDebug.d("Athrun start download");


        for (DownloadTaskInfo taskInfo : downloadTaskInfos) {
            if (taskInfo == null) {
                continue;
            }
            // Each request carries the task's own callback, so progress and results go straight to
            // the task that asked for them.
            FileInfo fileInfo = new FileInfo(taskInfo.getUrl(), taskInfo.getSavedFile(), taskInfo.getMd5(), taskInfo.getFileId(), taskInfo.getVersion());
            FileDownRequest request = new FileDownRequest(fileInfo, new FileRequestConfig(isWifiDown, priority), taskInfo.getCallBack());
            mClient.addRequest(request);
        }

    }

    /**
     * 纯文件下载 省略stat统计
     *
     * @param downInfos  列表 /外部保证 DownloadTaskInfo合法性/
     * @param priority   优先级 /枚举 /
     * @param isWifiDown 是否wifi可用才下载 /枚举 /
     */
    public void startOrgnlFileDownload(ArrayList<DownloadTaskInfo> downInfos,
                                       int priority,
                                       boolean isWifiDown) {

        //进行过滤和去重
        ArrayList<DownloadTaskInfo> downloadTaskInfos = DBTaskInfoManager.getInstance(mCtx).getPendingTask(downInfos);


        // Unlike startComDownload, an empty pending list does not return here; it falls through so
        // the filtered-out tasks still get completion callbacks below.
        if (downloadTaskInfos == null) {
            return;
        }

        MGDebug.d("Athrun start download");

        for (DownloadTaskInfo taskInfo : downloadTaskInfos) {
            if (taskInfo == null) {
                continue;
            }
            FileInfo fileInfo = new FileInfo(taskInfo.getUrl(), taskInfo.getSavedFile(), taskInfo.getMd5(), taskInfo.getFileId(), taskInfo.getVersion());
            FileDownRequest request = new FileDownRequest(fileInfo, new FileRequestConfig(isWifiDown, priority), taskInfo.getCallBack());
            mClient.addRequest(request);
        }

        // This mutates the caller's list. Afterwards it holds only the entries that were filtered
        // out as not pending, and their callbacks report completion with no download; with none
        // pending, that is every entry.
        boolean isRemove = downInfos.removeAll(downloadTaskInfos);
        //对于完成以前完成的任务进行callback
        if (isRemove || downloadTaskInfos.size() <= 0) {
            // Completion callbacks are posted to the main looper, so they run on the UI thread
            // after this method has returned.
            Handler tmp = new Handler(Looper.getMainLooper());
            for (final DownloadTaskInfo info : downInfos) {
                if (info != null && info.getCallBack() != null) {
                    tmp.post(new Runnable() {
                        @Override
                        public void run() {
                            info.getCallBack().onDownloadComplete(info.getFileId(), info.getSavedFile());
                        }
                    });
                }
            }
        }
    }

    private void resumeDownload() {
        mClient.resumeWifiOnlyAllRequest();
    }

    private void pauseDownload() {
        mClient.pauseWifiOnlyRequest();
    }

    private void networkStateChanged(boolean isWifi){
        if (isWifi) {
            resumeDownload();
        } else {
            pauseDownload();
        }
    }


    /**
     * Turns connectivity broadcasts into wifi up or down; a null intent, an empty action or
     * missing NetworkInfo is ignored.
     */
    private class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if(TextUtils.isEmpty(action)){
                return;
            }

            // Wifi NETWORK_STATE_CHANGED_ACTION broadcasts stop here, so only connectivity
            // broadcasts drive pause and resume.
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(networkInfo == null){
                return;
            }


            // Broadcasts for non-wifi network types fall through both branches and change nothing
            // but mIsFirstReceive.
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI && !networkInfo.isConnected()){
                Log.i("djdjdj", "wifi off");
                networkStateChanged(false);
            }else if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()){
                if(mIsFirstReceive)  {
                    mIsFirstReceive = false;
                    return;
                }
                Log.i("djdjdj", "wifion");
                networkStateChanged(true);
            }
            mIsFirstReceive = false;

        }
    }


}
