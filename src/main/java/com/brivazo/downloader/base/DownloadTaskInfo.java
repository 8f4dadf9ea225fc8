/*
 * Describes one download task: url, target file, optional file id, md5 and version, a completion
 * state and a callback. Every field-setting constructor funnels into the six-argument one, with
 * missing ids and md5 passed as empty strings and version 0. It is Parcelable, but only the url,
 * the saved file path and the completion state travel through the parcel.
 */
package com.brivazo.downloader.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivazo.downloader.api.DownloadCallback;

/**
 * 文件描述信息类
 * 1.请维护传入add方法特别注意 id url地址的准确性,有效性
 * 2.此类内部参数保证有效性
 */
public class DownloadTaskInfo implements Parcelable {

    /* 任务完成标志 */
    public static final int TASK_COMPLETE = 1;
    /* 任务未完成 */
    public static final int TASK_UNCOMPLETE = 0;

    private String mUrl;

    private String mFileId;

    private String mSavedFile;

    /**
     * Holds TASK_COMPLETE or TASK_UNCOMPLETE as passed in; no constructor checks the value.
     */
    private int mIsCompleted;
    private String mMd5;
    private int mVersion;

    /**
     * Gives an uncompleted task with empty id and md5 and version 0.
     */
    public DownloadTaskInfo(String url,String savedFile) {
        this(url,savedFile,TASK_UNCOMPLETE);
    }

    /* 维护md5,fileid */
    public DownloadTaskInfo(String url,String savedFile,String fileId,String md5) {
        this(url,savedFile,fileId,md5,0,TASK_UNCOMPLETE);
    }

    /**
     * @param url 下载地址
     * @param savedFile 保存文件地址
     * @param state 任务完成与否
     *
     * @hide
     *
     * 请尽量别使用这个接口
     * */
    public DownloadTaskInfo(String url,String savedFile,int state) {
        this(url,savedFile,"","",0,state);
    }


    public DownloadTaskInfo(String url,String savedFile,String fileId,String md5,int version,int state) {
        mUrl = url;
        mSavedFile = savedFile;
        mVersion = version;
        mMd5 = md5;
        mIsCompleted = state;
        mFileId = fileId;

    }


    public void setCallBack(DownloadCallback callBack) {
        mCallBack = callBack;
    }

    @Nullable
    public DownloadCallback getCallBack() {
        return mCallBack;
    }

    /**
     * A null or empty id is replaced by "" and stored, so this returns a non-null string.
     */
    public String getFileId() {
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

    private DownloadCallback mCallBack;


    public String getMd5() {
        if (TextUtils.isEmpty(mMd5)) {
            mMd5 = "";
        }
        return mMd5;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * A null parcel leaves every field at its default: url and file null, and state 0, which is
     * TASK_UNCOMPLETE. Id, md5, version and callback are never read from the parcel and stay
     * unset.
     */
    public DownloadTaskInfo(Parcel in) {
        if (in != null) {
            mUrl = in.readString();
            mSavedFile = in.readString();
            mIsCompleted = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor: url, saved file, state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mSavedFile);
        dest.writeInt(mIsCompleted);
    }

    public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
        @Override
        public DownloadTaskInfo createFromParcel(Parcel in) {
            return new DownloadTaskInfo(in);
        }

        @Override
        public DownloadTaskInfo[] newArray(int size) {
            return new DownloadTaskInfo[size];
        }
    };
}
