/*
 * Appends log text to app-private files whose names start with a per-type prefix. When no existing
 * file can take more, it rolls over to a new timestamped file. writeLog picks a file via
 * chooseLogFileName and appends to it. chooseLogFileName reuses the first listed file that is
 * below MAX_LOG_SIZE and that LogUploader does not report as uploading. readFile returns a whole
 * file as UTF-8 text, and the single instance keeps the first context it is given.
 */
package com.brivazo.logupload;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PageStatsHolder {
    /*
     本地写入 按大小分文件 单个日志文件500k
     */
    public static final String LOG_PREFIX = "mg_track_log";

    public static final String NORMAL_LOG_PREFIX = "normal_mg_track_log";
    public static final String NET_LOG_PREFIX = "net_mg_track_log";

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NET = 2;

    /**
     * Size limit in bytes, checked before appending, so a file just under it can grow past it with
     * one write.
     */
    private static final long MAX_LOG_SIZE = 500000;

    private Context mContext;

    private static PageStatsHolder instance;

    public static final String DEVICE_FILE = "device_file";

    public static PageStatsHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (PageStatsHolder.class) {
                if (instance == null) {
                    instance = new PageStatsHolder(context);
                }
            }
        }
        return instance;
    }

    private PageStatsHolder(Context context) {
        mContext = context;
    }

    /**
     * 文件相关操作
     */
    public ArrayList<File> listLogFiles(int type) {
        ArrayList<File> files = new ArrayList<File>();

        String prefix = LOG_PREFIX;
        // Unknown types fall back to the default prefix.
        if (type == TYPE_NORMAL) {
            prefix = NORMAL_LOG_PREFIX;
        } else if (type == TYPE_NET) {
            prefix = NET_LOG_PREFIX;
        }

        File fileDir = mContext.getFilesDir();
        // A missing files directory gives an empty list rather than null.
        if (fileDir == null)
            return files;

        File[] array = fileDir.listFiles();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // This is a substring test. The default prefix also occurs inside the normal and
                // net prefixes, so TYPE_DEFAULT lists files of all three kinds.
                if (array[i].getName().contains(prefix)) {
                    files.add(array[i]);
                }
            }
        }

        return files;
    }

    private String chooseLogFileName(int type) {
        String prefix = LOG_PREFIX;
        if (type == TYPE_NORMAL) {
            prefix = NORMAL_LOG_PREFIX;
        } else if (type == TYPE_NET) {
            prefix = NET_LOG_PREFIX;
        }

        // Fallback name: the prefix, an underscore and the current time in milliseconds, e.g.
        // "net_mg_track_log_" followed by the millis. It is used when no existing file qualifies.
        String name = prefix + "_" + System.currentTimeMillis();
        ArrayList<File> list = listLogFiles(type);
        for (int i = 0; i < list.size(); i ++) {
            File file = list.get(i);
            // startsWith narrows the listing, so a default-type write never reuses a normal or net
            // file. The first qualifying file in listFiles order wins.
            if(file.getName().startsWith(prefix) && file.length() < MAX_LOG_SIZE && !LogUploader.getInstance(mContext).isUploading(file.getName())) {
                name = file.getName();
                break;
            }
        }

        return name;
    }

    public String writeLog(int type, String log) {
        String fileName = chooseLogFileName(type);
        writeFile(fileName, log);

        return fileName;
    }

    protected String writeFile(String fileName, String text) {
        FileOutputStream outputStream = null;
        try {
            // MODE_APPEND creates the file if missing and adds to its end.
            outputStream = mContext.openFileOutput(fileName,
                    Context.MODE_APPEND);
            outputStream.write(text.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }

        // The name is returned whether or not the write succeeded, since failures are swallowed.
        return fileName;
    }

    protected String readFile(String fileName) {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        String msg = "";
        try {
            File file = mContext.getFileStreamPath(fileName);
            if (!file.exists()) {
                // A missing file reads as an empty string.
                return msg;
            }

            inputStream = new BufferedInputStream(mContext.openFileInput(fileName));
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int readLen = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((readLen = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, readLen);
            }

            // If reading fails earlier, msg stays empty and that is what is returned.
            msg = new String(outputStream.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return msg;
    }
}
