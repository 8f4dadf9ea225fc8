package com.brivazo.downloader.api;

/**
 * 下载状态的Listener
 */
public interface DownloadCallback {

    /**
     * 进度更新
     * @param fileId 下载目标文件唯一ID
     * @param progress 下载进度
     * @param loaded 已下载的字节数
     * @param fileSize 文件总字节数
     */
    void onDownloadUpdate(String fileId, float progress, long loaded, long fileSize);

    /**
     * 下载成功后
     * @param fileId 下载目标文件唯一ID
     * @param filePath 文件下载后保存路径
     */
    void onDownloadComplete(String fileId, String filePath);

    /**
     * 下载失败
     */
    void onDownloadFail(String fileId, DownloadError error);
}
