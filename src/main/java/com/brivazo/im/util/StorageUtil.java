package com.brivazo.im.util;

import android.os.Environment;

/**
 * The state of the external storage, where the chat module keeps its log files.
 */
public class StorageUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
