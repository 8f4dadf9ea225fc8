/*
 * Static logging helper that formats printf-style messages and forwards them to Android's Log when
 * the level threshold allows. A separate path appends text or stack traces to dated files on
 * external storage. In getFile, the static fields needNewFile, currentFilePath and fileIndex
 * decide which file the next write goes to, moving to an indexed name once a file reaches the size
 * limit. The file writers and getFile lock on the class, so concurrent writers share one current
 * file.
 */
package com.brivazo.im.log;

import android.os.Environment;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.util.StorageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IMLogger {
    public static final String TAG = "IM_LOG";

    /**
     * Each of i, v, d, w and e logs only when level is at or below its own Android priority
     * (VERBOSE 2 up to ERROR 6). With ASSERT (7), none of them writes to Log.
     */
    private static int level = Log.ASSERT;

    public IMLogger() {
        // 热修复预校验占位
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hackClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    public static void i(String tag, String fmt, Object... args) {
        // The message is formatted before the level check, so the formatting cost is paid even
        // when nothing is logged.
        String message = formatMessage(fmt, args);
        if (level <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public static void v(String tag, String fmt, Object... args) {
        String message = formatMessage(fmt, args);
        if (level <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String fmt, Object... args) {
        String message = formatMessage(fmt, args);
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String fmt, Object... args) {
        String message = formatMessage(fmt, args);
        if (level <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, String fmt, Object... args) {
        String message = formatMessage(fmt, args);
        if (level <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public static void debug(String tag, String fmt, Object... args) {
        d(tag, fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        e(tag, fmt, args);
    }

    public static void warn(String tag, String fmt, Object... args) {
        w(tag, fmt, args);
    }

    /**
     * Returns an empty string for a null format or when String.format throws, such as %d given a
     * string, so a bad pattern never raises an exception to the caller.
     */
    private static String formatMessage(String fmt, Object... args) {
        String message = "";
        try {
            if (fmt == null) {
                message = "";
            }
            else {
                message = String.format(fmt, args);;
            }
        }
        catch (Exception e) {
        }
        return message;
    }

    //---------------------------------Log写入文件实现部分------------------------------------

    /**
     * 日志目录
     */
    private static final String LOG_DIR = "MGJ-IM/log";

    /**
     * 日志文件大小
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 6;

    /**
     * 日志开关
     */
    private static final boolean FILE_LOG_ENABLED = false;

    /**
     * SimpleDateFormat is not thread-safe; currentDateString is only reached from getFile inside
     * the class lock.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Absolute path of the file in use once needNewFile is false; empty until the first file is
     * chosen.
     */
    private static String currentFilePath = "";

    private static boolean needNewFile = true;

    /**
     * Suffix counter for follow-on files within one process run; it resets to zero only when the
     * plain date file is newly created.
     */
    private static int fileIndex = 0;

    /**
     * Opens the current file in append mode on each call and writes the tag and message between
     * newlines. A null file falls back to an error log, which the level setting may suppress.
     */
    synchronized public static void writeLog(String tag, String msg) {
        File file = getFile();
        if (file != null) {
            try {
                FileWriter filerWriter = new FileWriter(file, true);
                BufferedWriter bufWriter = new BufferedWriter(filerWriter);
                try {
                    bufWriter.append("\n");
                    bufWriter.append("<" + tag + "> " + msg);
                    bufWriter.append("\n");
                    bufWriter.flush();
                }
                finally {
                    bufWriter.close();
                    filerWriter.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            IMLogger.e("Logger", "writeLog error, due to the file dir is error");
        }
    }

    /**
     * Overload of e that appends the exception's stack trace to the current file instead of
     * sending it to Log.
     */
    synchronized public static void e(Exception e) {
        File file = getFile();
        if (file != null) {
            try {
                FileWriter filerWriter = new FileWriter(file, true);
                PrintWriter pw = new PrintWriter(filerWriter);
                pw.append("\n");
                e.printStackTrace(pw);
                pw.flush();
                pw.close();
                filerWriter.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        else {
            IMLogger.d("Logger", "writeLog error, due to the file dir is error");
        }
    }

    private static final File getFile() {
        File file = null;
        // Unavailable storage returns null before the lock is taken, so every caller must handle
        // null.
        if (!StorageUtil.isSdCardAvailable()) { return file; }

        synchronized (IMLogger.class) {
            // If <date>.log does not exist, it is created and used, and the index resets. If it
            // exists, the index rises and <date>_1.log, then <date>_2.log and so on become
            // current. Those files are not created here; FileWriter creates them on the first
            // write.
            if (needNewFile) {
                String logFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_DIR + File.separator;
                File fileLog = new File(logFileDir);
                if (!fileLog.exists()) {
                    fileLog.mkdirs();
                }

                file = new File(fileLog.getAbsolutePath() + File.separator + currentDateString() + ".log");

                if (!file.exists()) {
                    try {
                        file.createNewFile();
                        // If createNewFile throws, needNewFile stays true and the next call
                        // repeats this branch.
                        fileIndex = 0;
                        needNewFile = false;
                        currentFilePath = file.getAbsolutePath();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (needNewFile) {
                    fileIndex++;
                    file = new File(fileLog.getAbsolutePath() + File.separator + currentDateString() + "_" + fileIndex + ".log");

                    currentFilePath = file.getAbsolutePath();
                    needNewFile = false;
                }
            }
            else {
                // The date in the name is only recomputed when a new file is needed, so one file
                // keeps being used past midnight until it fills.
                file = new File(currentFilePath);
                // 6 × 1024 × 1024 = 6,291,456 bytes. At or past that size the flag is set, and the
                // recursive call, reentrant on the same lock, picks the next indexed name.
                if (file.length() >= MAX_FILE_SIZE) {
                    needNewFile = true;
                    file = getFile();
                }
            }
        }

        return file;
    }

    private static String currentDateString() {
        return DATE_FORMAT.format(new Date());
    }
}
