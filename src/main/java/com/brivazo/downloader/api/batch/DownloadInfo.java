/*
 * Holds one batch download item: file id, source URL, target path and md5, all set once in the
 * constructor. Each getter replaces a null or empty field with an empty string on first read and
 * keeps that replacement, so callers never get null back.
 */
package com.brivazo.downloader.api.batch;

import android.text.TextUtils;

/**
 * 任务信息
 */

public class DownloadInfo {
    private String mFileId;
    private String mUrl;
    private String mFilePath;
    private String mMd5;

    public DownloadInfo(String fileId, String url, String filePath, String md5) {
        mFileId = fileId;
        mUrl = url;
        mFilePath = filePath;
        mMd5 = md5;
    }

    public String getFileId() {
        if (TextUtils.isEmpty(mFileId)) {
            mFileId = "";
        }
        return mFileId;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "";
        }
        return mUrl;
    }

    public String getFilePath() {
        if (TextUtils.isEmpty(mFilePath)) {
            mFilePath = "";
        }
        return mFilePath;
    }

    public String getMd5() {
        if (TextUtils.isEmpty(mMd5)) {
            mMd5 = "";
        }
        return mMd5;
    }
}
