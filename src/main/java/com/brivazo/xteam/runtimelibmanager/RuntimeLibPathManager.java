/*
 * Supplies the public Downloads directory, where the downloaded runtime files and the config JSON
 * live, through an eagerly created singleton.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.os.Environment;

import java.io.File;

public class RuntimeLibPathManager {
    private static RuntimeLibPathManager instance = new RuntimeLibPathManager();


    private RuntimeLibPathManager() {
    }

    public static RuntimeLibPathManager getInstance() {
        return instance;
    }

    /**
     * Returns the directory if it exists and creates it otherwise; null when creation fails or any
     * exception is thrown.
     */
    public File getRuntimeLibDirectory() {
        try {
            File mRuntimeLibDir = Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS);
            if (null == mRuntimeLibDir || mRuntimeLibDir.exists())
                return mRuntimeLibDir;

            if (mRuntimeLibDir.mkdirs()) {
                return mRuntimeLibDir;
                
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same lookup as a path string, or null.
     */
    public String getRuntimeLibPath() {
        try {
            File path = this.getRuntimeLibDirectory();
            if (null != path) {
                return path.getPath();
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }
}
