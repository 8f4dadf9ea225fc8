/*
 * Keeps log text in app-private files named with a type prefix, "_" and a millisecond timestamp,
 * and reads them back as strings. writeFile(int, String) gets its target from getWriteableFile,
 * which reuses an existing file of that type if it is under the size cap and LogUploader is not
 * uploading it, and otherwise makes a new name; the text is then appended. The one instance is
 * shared across the process and keeps the first Context it was given.
 */
package com.brivazo.manager;

import android.content.Context;

import com.brivazo.logupload.LogUploader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LogFileManager {
    public static final int LOG_FILE_TYPE_ALL = 0;
    public static final int LOG_FILE_TYPE_NORMAL = 1;
    public static final int LOG_FILE_TYPE_NET = 2;

    public static final String LOG_DEVICE = "device_file";
    public static final String ALL_LOG_FILE_NAME="mg_track_log";
    public static final String NORMAL_LOG_FILE_NAME="normal_mg_track_log";
    public static final String NET_LOG_FILE_NAME="net_mg_track_log";

    /**
     * 500,000 bytes, checked before a write, so a file can end up above it by the size of the last
     * message appended.
     */
    private static final long LOG_FILE_MAX_LENGTH = 500 * 1000;
    private static LogFileManager sLogFileManager;

    private Context mContext;

    public static LogFileManager getInstance(Context context) {
        if (sLogFileManager == null) {
            synchronized (LogFileManager.class) {
                if (sLogFileManager == null) {
                    sLogFileManager = new LogFileManager(context);
                }
            }
        }
        return sLogFileManager;
    }

    private LogFileManager(Context context) {
        mContext = context;
    }

    /**
     * Matching is by substring, and "mg_track_log" is contained in the normal and net names, so
     * LOG_FILE_TYPE_ALL, like any unknown type, lists files of all three kinds.
     */
    public ArrayList<File> getLogFileList(int fileType) {
        String fileName = ALL_LOG_FILE_NAME;
        if (fileType == LOG_FILE_TYPE_NORMAL) {
            fileName = NORMAL_LOG_FILE_NAME;
        } else if (fileType == LOG_FILE_TYPE_NET) {
            fileName = NET_LOG_FILE_NAME;
        }

        ArrayList<File> reFiles = new ArrayList<>();
        File dir = mContext.getFilesDir();
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().contains(fileName)) {
                        reFiles.add(files[i]);
                    }
                }
            }
        }
        return reFiles;
    }

    private String getWriteableFile(int fileType) {
        String fileName = ALL_LOG_FILE_NAME;
        if (fileType == LOG_FILE_TYPE_NORMAL) {
            fileName = NORMAL_LOG_FILE_NAME;
        } else if (fileType == LOG_FILE_TYPE_NET) {
            fileName = NET_LOG_FILE_NAME;
        }

        String reFileName = fileName + "_" + System.currentTimeMillis();
        ArrayList<File> files = getLogFileList(fileType);
        // Files come in listFiles order, which is unspecified, so when several qualify the chosen
        // one is not predictable; when none qualify, the new timestamped name is kept.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).length() < LOG_FILE_MAX_LENGTH && !LogUploader.getInstance(mContext).isUploading(files.get(i).getName())) {
                reFileName = files.get(i).getName();
                break;
            }
        }

        return reFileName;
    }

    public String writeFile(int fileType, String text) {
        String logFileName = getWriteableFile(fileType);
        writeFile(logFileName, text);
        return logFileName;
    }

    /**
     * 将单日志写入文件中
     */
    protected String writeFile(String logFileName, String msg) {
        FileOutputStream fos = null;
        try {
            // MODE_APPEND creates the file if needed and adds to its end; any failure is swallowed
            // and the name is returned regardless.
            fos = mContext.openFileOutput(logFileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
            fos.write(msg.getBytes());
            fos.flush();
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return logFileName;
    }

    /**
     * 读取本地文件内容并封装
     *
     * @param logFileName 文件名字
     */
    protected String readFile(String logFileName) {
        BufferedInputStream is = null;
        ByteArrayOutputStream os = null;

        String reString = "";

        try {
            // A missing file yields "" rather than an exception, and so does any read failure.
            if (mContext.getFileStreamPath(logFileName).exists()) {

                is = new BufferedInputStream(mContext.openFileInput(logFileName));
                os = new ByteArrayOutputStream();

                byte[] buf = new byte[4096];
                int len = 0;
                // read returns -1 at end of stream, which ends the loop; the whole file is
                // buffered in memory before it is decoded as UTF-8.
                while ((len = is.read(buf)) >= 0) {
                    os.write(buf, 0, len);
                }
                reString = new String(os.toByteArray(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

        return reString;
    }
}
