/*
 * Eager singleton that hands out the shared public Downloads directory, creating it if it is
 * absent. Both getters return null instead of throwing when the platform gives no directory,
 * mkdirs fails or any exception occurs, so callers must check for null.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.os.Environment;

import java.io.File;

public class DownloadDirProvider {

    private static DownloadDirProvider instance = new DownloadDirProvider();

    private DownloadDirProvider(){}

    public static DownloadDirProvider getInstance(){
        return instance;
    }

    /*
    * 获取下载目录
    *
    */
    public File getDownloadDir(){
        File result = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (dir != null) {
                if (!dir.exists()) {
                    // Returning null here makes every caller treat the download location as
                    // unavailable.
                    if (!dir.mkdirs()) {
                        return result;
                    }
                }
                result = dir;
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /*
    * 获取下载目录Path
    *
    */
    public String getDownloadDirPath(){
        String result = null;
        try {
            File downloadDir = getDownloadDir();
            if (downloadDir != null) {
                result = downloadDir.getPath();
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }


}
