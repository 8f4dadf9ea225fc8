/*
 * Pairs a FileInfo with its download settings and an optional callback, as the element type of
 * AthrunClient's priority queue. Priority and the wifi-only flag come from FileRequestConfig, with
 * fallbacks when no config is given.
 */
package com.brivazo.downloader.base;

import android.support.annotation.Nullable;

import com.brivazo.downloader.api.DownloadCallback;

/**
 * 文件下载请求
 * athrun 阿斯顿马丁
 */
public class FileDownRequest implements Comparable<FileDownRequest>{

    /** 优先级预定义*/
    public static final int PRIORRITY_HIGH = 1000;
    public static final int PRIORITY_NORMAL = 1001;
    public static final int PRIORITY_LOW = 1002;

    private FileInfo mFileInfo;
    private DownloadCallback mCallback;
    private FileRequestConfig mConfig;

    /**
     * 默认只在wifi下下载, 普通优先级
     *
     * @param fileInfo
     */
    public FileDownRequest(FileInfo fileInfo) {
        // The one-argument form asks for wifi-only at normal priority, whereas a null config reads
        // as not wifi-only in isWifiOnly.
        this(fileInfo,new FileRequestConfig(true,PRIORITY_NORMAL));
    }

    /***
     * constructor
     *
     * @param fileInfo
     * @param config
     */
    public FileDownRequest(FileInfo fileInfo, FileRequestConfig config) {
       this(fileInfo,config,null);
    }



    public FileDownRequest(FileInfo info,FileRequestConfig config,DownloadCallback callBack) {
        mFileInfo = info;
        mConfig = config;
        mCallback = callBack;
    }

    /***
     * set callback
     *
     * @param callback
     */
    public void setCallback(DownloadCallback callback) {
        mCallback = callback;
    }

    @Nullable
    public DownloadCallback getCallback() {
        return mCallback;
    }

    @Nullable
    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    /***
     * 获取请求优先级
     *
     * @return
     */
    public int getPriority() {
        // Falls back to PRIORITY_NORMAL when no config was supplied.
        return mConfig!=null?mConfig.priority:PRIORITY_NORMAL;
    }

    /***
     * 是否只在wifi下才下载
     *
     * @return
     */
    public boolean isWifiOnly() {
        return mConfig!=null?mConfig.isWifiOnly:false;
    }

    @Override
    public int compareTo(FileDownRequest another) {
        //Default do not change queue
        return 0;
    }
}
