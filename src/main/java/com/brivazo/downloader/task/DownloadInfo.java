/*
 * Describes one download target: URL, save path, file id, MD5, version and completion flag, plus
 * an optional callback. Constructors chain to the six-argument form, the id and MD5 getters turn
 * null into an empty string, and Parcelable support carries only the URL, save path and completion
 * flag.
 */
package com.brivazo.downloader.task;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.hotpatch.BreakPreverified;

public class DownloadInfo implements Parcelable{
    // 下载的文件唯一id
    private String mFileId;
    // 下载地址
    private String mUrl;
    // 下载完保存的文件名
    private String mSavedFile;
    // 版本号
    private int mVersion;
    // 文件校验码
    private String mMd5;
    // 记录是否已下载完毕
    private int mIsCompleted;

    public static final int TASK_UNCOMPLETE = 0;
    public static final int TASK_COMPLETE = 1;

    private DownloadCallback mCallBack;

    public DownloadInfo(String url, String savedFile) {
        // Leads to an empty id and MD5, version 0 and TASK_UNCOMPLETE.
        this(url, savedFile, TASK_UNCOMPLETE);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public DownloadInfo(String url, String savedFile, String fileId, String md5) {
        // Version and completion flag both default to 0, the latter meaning TASK_UNCOMPLETE.
        this(url, savedFile, fileId, md5, 0, 0);
    }

    public DownloadInfo(String url, String savedFile, int isCompleted) {
        this(url, savedFile, "", "", 0, isCompleted);
    }

    public DownloadInfo(String url, String savedFile, String fileId, String md5, int version, int isCompleted) {
        this.mUrl = url;
        this.mSavedFile = savedFile;
        this.mVersion = version;
        this.mMd5 = md5;
        this.mIsCompleted = isCompleted;
        this.mFileId = fileId;
    }

    public DownloadInfo(Parcel source){
        // Reads in the same order writeToParcel writes: URL, save path, completion flag; id, MD5
        // and version stay unset, and a null parcel leaves every field at its default.
        if (source != null) {
            mUrl = source.readString();
            mSavedFile = source.readString();
            mIsCompleted = source.readInt();
        }
    }

    public void setCallBack(DownloadCallback callBack) {
        this.mCallBack = callBack;
    }

    @Nullable
    public DownloadCallback getCallBack() {
        return mCallBack;
    }

    public String getFileId() {
        // Null becomes an empty string, so fileId.equals in TaskScheduler never meets null.
        if (TextUtils.isEmpty(mFileId)) {
            mFileId = "";
        }
        return mFileId;
    }

    @Nullable
    public String getUrl() {
        return mUrl;
    }
    @Nullable
    public String getSavedFile() {
        return mSavedFile;
    }

    public int getIsCompleted() {
        return mIsCompleted;
    }

    public String getMd5() {
        if (TextUtils.isEmpty(mMd5)) {
            mMd5 = "";
        }
        return mMd5;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; the callback, id, MD5 and version are not
        // written, so they are lost across a parcel.
        dest.writeString(mUrl);
        dest.writeString(mSavedFile);
        dest.writeInt(mIsCompleted);
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>(){
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
