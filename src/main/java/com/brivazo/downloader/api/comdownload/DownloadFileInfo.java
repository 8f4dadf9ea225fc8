/*
 * One configuration entry that maps a file id to its download URL, md5 and integer version. Its
 * string getters replace a null or empty value with an empty string and keep it.
 */
package com.brivazo.downloader.api.comdownload;

import android.text.TextUtils;

import proguard.annotation.KeepClassMembers;

/**
 * 文件信息对象
 */
@KeepClassMembers
public class DownloadFileInfo {
    private String url;
    private String md5;
    private String fileId;
    private String fileName;
    /**
     * Compared with the version in the database row to choose between STATUS_OUTDATED and the
     * other states; it reads 0 if never set.
     */
    private int version;

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }

    public String getMd5() {
        if (TextUtils.isEmpty(md5)) {
            md5 = "";
        }
        return md5;
    }

    public int getVersion() {
        return version;
    }

    public String getFileId() {
        if (TextUtils.isEmpty(fileId)) {
            fileId = "";
        }
        return fileId;
    }
}
