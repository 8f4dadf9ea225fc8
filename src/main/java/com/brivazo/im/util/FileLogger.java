/*
 * Static timing and logging helpers: public counters, timestamps and StringBuffers that any caller
 * can share, plus file writers that append one block of text and a newline per call. end() logs
 * the milliseconds since startTime through IMLogger. The file writers print IOException stack
 * traces instead of throwing.
 */
package com.brivazo.im.util;

import com.brivazo.im.log.IMLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 日志辅助类
 *
 */
public class FileLogger {

    private static final boolean DEBUG = false;
    private static final String logFilePath = "/sdcard/timecalc.txt";

    public static void logStart(String msg){
    }

    public static void resetTimer(){
    }

    public static void logEnd(String msg){
    }

    public static long netStartTime = 0;
    public static long connectStartTime = 0;
    public static long connectEndTime = 0;
    public static long contactStartTime = 0;
    public static StringBuffer contactLogBuffer = new StringBuffer();
    public static StringBuffer logBuffer = new StringBuffer();
    public static int count = 0;

    /**
     * Opens fileName in append mode, so repeated calls add lines rather than overwrite. The writer
     * is closed in finally even when the write fails.
     */
    public static void appendToFile(String fileName, StringBuffer fileContent) {
        FileWriter out = null;
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            out = new FileWriter(fileName, true);
            out.write(fileContent.toString());
            out.write("\n");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static void writeContactTime(long time) {
        SoftReference<StringBuilder> stringReference = new SoftReference<>(
            new StringBuilder());
        StringBuilder timeText = stringReference.get().append(time);

        FileWriter out = null;
        try {
            // The path has no leading slash, so it resolves against the process working directory.
            File f = new File("sdcard/im_contact_time.txt");
            if (!f.exists()) {
                f.createNewFile();
            }
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            out = new FileWriter("sdcard/im_contact_time.txt", true);
            out.write(timeText.toString());
            out.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    // The nested try/finally makes close run even if flush throws. Either failure
                    // is caught and printed below.
                    try {
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    public static long startTime = 0;

    public static long endTime = 0;

    /**
     * 记录结束时间并计算耗时
     */
    public static void end(String tag) {
        // The elapsed time is endTime minus startTime in milliseconds. startTime must be set
        // first; left at 0, the logged value is the whole epoch time.
        endTime = System.currentTimeMillis();
        IMLogger.error("@Sticker", tag + ",耗时：" + (endTime - startTime));
    }

}
