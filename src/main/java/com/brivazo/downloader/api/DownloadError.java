/*
 * Holds a download failure as an integer code plus a message; the constructor stores any code
 * unchecked.
 */
package com.brivazo.downloader.api;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Task下载失败的异常类
 */
public class DownloadError {
    public static final int ERROR_NETWORK = 1; // 网络异常
    public static final int ERROR_FILE = 2; // 文件异常
    public static final int ERROR_UNKNOWN = 3; // 未知异常

    public int errorCode = ERROR_UNKNOWN;
    public String message = "";

    public DownloadError(int errCode, String msg) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        errorCode = errCode;
        // Null or empty text keeps the default empty string, so message is never null.
        if(!TextUtils.isEmpty(msg)) {
            message = msg;
        }
    }
}
