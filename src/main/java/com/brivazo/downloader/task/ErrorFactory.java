/*
 * Static shortcuts that wrap a message in a DownloadError with a fixed code: network 1, file 2,
 * unknown 3; a null or empty message becomes the empty string.
 */
package com.brivazo.downloader.task;

import com.brivazo.downloader.api.DownloadError;
import com.brivazo.hotpatch.BreakPreverified;

public class ErrorFactory {
    public ErrorFactory() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // 已经可设置errorCode,可细化
    public static DownloadError createNetworkError(String msg) {
        return new DownloadError(DownloadError.ERROR_NETWORK, msg);
    }

    public static DownloadError createFileError(String msg) {
        return new DownloadError(DownloadError.ERROR_FILE, msg);
    }

    public static DownloadError createUnknownError(String msg) {
        return new DownloadError(DownloadError.ERROR_UNKNOWN, msg);
    }
}
