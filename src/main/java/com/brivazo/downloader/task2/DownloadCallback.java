/*
 * Callback interface through which a download task reports progress as current and total byte
 * counts, errors and completion.
 */
package com.brivazo.downloader.task2;

/**
 * Download Call back:
 * 
 */
public interface DownloadCallback {
    public void onProgress(final DownloadTask task, final long current, final long total);
    public void onError(final DownloadTask task, final int errorCode, final String message);
    public void onComplete(final DownloadTask task);
}
