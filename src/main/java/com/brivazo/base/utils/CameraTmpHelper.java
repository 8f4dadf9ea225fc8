package com.brivazo.base.utils;

import com.ixronex.image.BitmapUtils;

import java.io.File;
import java.util.HashSet;

/**
 * Hands out the files that the camera writes its pictures into (one new file a shot, in the
 * capture folder) and keeps them, so that a screen can delete them when it closes.
 */
public class CameraTmpHelper {

    private static CameraTmpHelper sInstance;

    private final HashSet<File> mTmpFiles = new HashSet<File>();

    public static synchronized CameraTmpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CameraTmpHelper();
        }
        return sInstance;
    }

    public File getCaptureTempFile() {
        File file = new File(BitmapUtils.getCaptureDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        mTmpFiles.add(file);
        return file;
    }

    public HashSet<File> getmTmpFiles() {
        return mTmpFiles;
    }
}
