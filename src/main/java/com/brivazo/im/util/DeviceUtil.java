/*
 * Static Android helpers that check whether a named activity is on top, report free external
 * storage and mount state, and build file paths under an MGJ-IM folder in internal or external
 * storage, creating parent folders as needed. They also turn a string length into a span width
 * scaled by a screen-based column count, and colour a range of a SpannableString in place.
 * getSpanWidth depends on getColumnCount. getInternalFilePath reads the app context from
 * IMManager, so that context must be set before it is called.
 */
package com.brivazo.im.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.brivazo.im.IMManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 设备相关工具类，主要提供判断程序前后台、检测sdcard和存储路径等功能
 *
 */
public class DeviceUtil {

    /**
     * Compares the class name of the top activity of the most recent running task with cmdName. It
     * returns false when no task is reported, and true when the query throws SecurityException, so
     * a denied check counts as being on top.
     */
    public static boolean isTopActivity(Context context, String cmdName) {
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = null;
            if (manager.getRunningTasks(1).size() > 0)
                cn = manager.getRunningTasks(1).get(0).topActivity;

            return cn != null && cn.getClassName().equals(cmdName);

        } catch (SecurityException exception) {
            return true;
        }
    }

    public static long getAvailableStorageMb() {
        long package_size = -1;
        StatFs localStatFs = new StatFs(Environment
                .getExternalStorageDirectory().getPath());
        // block_size is a long, so the product with the block count is computed in long
        // arithmetic: 4096-byte blocks × 262144 free blocks = 1073741824 bytes, divided by 1024
        // twice and truncated gives 1024.
        long block_size = localStatFs.getBlockSize();
        package_size = (block_size * localStatFs.getAvailableBlocks()) / 1024
                / 1024;

        return package_size;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 机制：先获取内部存储路径，再在其中的 "MGJ-IM" 目录下拼装 dirFather 和 fileName，
     * 并确保文件所在目录存在
     */
    public static String getInternalFilePath(String dirFather, String fileName) {

        String path = null;

        Context context = IMManager.getInstance().getContext();
        path = context.getFilesDir() + File.separator + "MGJ-IM"
                + File.separator + dirFather + File.separator;

        if (!TextUtils.isEmpty(path)) {

            // The parent is taken from the full path so that folders inside fileName are created
            // too: dirFather "img" with fileName "a/b.png" creates .../MGJ-IM/img/a and returns
            // .../MGJ-IM/img/a/b.png. The mkdirs result is not checked.
            File dir = new File(path + fileName).getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }

        } else {
            path = "";
        }

        return path + fileName;
    }

    /**
     * 机制：先获取外部存储路径，再在其中的 "MGJ-IM" 目录下拼装 dirFather 和 fileName，
     * 并确保文件所在目录存在
     */
    public static String getExternalFilePath(String dirFather, String fileName) {
        String path = null;

        // Builds the same layout as getInternalFilePath, rooted at the external storage directory
        // instead of the app files folder.
        path = Environment.getExternalStorageDirectory().toString()
                + File.separator + "MGJ-IM" + File.separator + dirFather
                + File.separator;

        if (!TextUtils.isEmpty(path)) {

            File dir = new File(path + fileName).getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }

        } else {
            path = "";
        }

        return path + fileName;
    }

    private static String digestFormat = "%032xxnMGJ";

    /**
     * Returns null for null or empty text. Otherwise it hashes the default-charset bytes with MD5,
     * reads the digest as a non-negative BigInteger and formats it through digestFormat. Any
     * exception is swallowed and leaves null.
     */
    private static String md5(String text) {
        String result = null;

        if (null == text || text.length() <= 0) {
            return result;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = text.getBytes();
            md.update(bytes, 0, bytes.length);
            BigInteger i = new BigInteger(1, md.digest());
            result = String.format(digestFormat, i);
        } catch (Exception ex) {

        }
        return result;
    }

    public static String getSensitiveDbName() {
        return "MGJ_IMCLIENT_SENSITIVE.db";
    }

    /**
     * 根据字符串长度计算span的宽度。
     */
    public static int getSpanWidth(int length, Context context) {
        // The base width is three times the column count: 50 columns give 150, and a null context
        // uses the default 40 and gives 120.
        int spanWidth = DeviceUtil.getColumnCount(context) * 3;
        int columnCount;
        if (length <= 0) {// 这里返回两个字的长度
            spanWidth = spanWidth * 2;
            return spanWidth;
        } else if (length <= 2) {// 这里返回的一个字的长度
            return spanWidth;
        } else if (length <= 8) {// 这里返回column + 2的长度
            // With base 150: length 0 gives 300, length 2 gives 150, and length 5 gives 150 + 150
            // × 3/6 = 225. The float division keeps the fraction until the int cast truncates.
            columnCount = length - 2;
            spanWidth = (int) (spanWidth + spanWidth * (columnCount / 6f));
            return spanWidth;
        } else if (length <= 60) {// 这里返回 2*column的长度
            columnCount = length - 8;
            // Lengths 9 to 60 grow from twice the base by up to one more base: length 20 gives 300
            // + 150 × 12/52 ≈ 334.6, cast to 334, and length 60 gives 450.
            spanWidth = (int) (spanWidth * 2 + spanWidth * (columnCount / 52f));
            return spanWidth;
        } else {// 超出范围返回-1
            return -1;
        }
    }

    /**
     * 根据屏幕尺寸获取列数
     */
    public static int getColumnCount(Context context) {
        int columnCount = 40;
        DisplayMetrics dm = null;
        if (context != null) {
            dm = context.getResources().getDisplayMetrics();
        } else {
            return columnCount;
        }
        int dpHeight = ScreenUtils.px2dp(dm.heightPixels);
        int dpWidth = ScreenUtils.px2dp(dm.widthPixels);
        // dpWidth / 6 survives only when width is under 600 dp and no branch below replaces it.
        // That happens when height is above 640 dp (360 × 700 dp gives 60), or when height is
        // 571–640 dp and heightPixels is above 1280.
        columnCount = dpWidth / 6; // 此处写死每行最多6列
        if (dpWidth >= 800) {
            columnCount = 60;
        } else if (dpWidth >= 650) {
            columnCount = 55;
        } else if (dpWidth < 600) {
            if (dpHeight <= 400) {
                columnCount = 20;
            } else if (dpHeight <= 480) {
                columnCount = 25;
            } else if (dpHeight <= 520) {
                columnCount = 30;
            } else if (dpHeight <= 570) {
                columnCount = 35;
            } else if (dpHeight <= 640) {
                if (dm.heightPixels <= 960) {
                    columnCount = 35;
                } else if (dm.heightPixels <= 1000) {
                    columnCount = 45;
                } else if (dm.heightPixels <= 1280) {
                    columnCount = 50;
                }
            }
        } else {
            columnCount = 50;
        }
        return columnCount;
    }

    /**
     * 从startPos到endPos位置的文字颜色修改为color代表的颜色.<br>
     * 起始位置从第0个文字开始.
     *
     * @param ssb      {@link SpannableString}
     * @param startPos 起始位置
     * @param endPos   结束位置
     * @param color    文字颜色
     * @return {@link SpannableString} 如果没有改变颜色则返回null
     */
    public static SpannableString setColorSpan(SpannableString ssb, int startPos,
            int endPos, int color) {
        // Returns null and leaves ssb untouched when ssb is null or either position is negative.
        // Otherwise the span is added to ssb itself, which is also the returned object.
        SpannableString retSsb = null;
        if (ssb == null) {
            return retSsb;
        } else if (startPos < 0 || endPos < 0) {
            return retSsb;
        } else {
            retSsb = ssb;
        }

        // endPos is exclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary
        // uncoloured.
        ssb.setSpan(new ForegroundColorSpan(color), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return retSsb;
    }

    private static final String TAG = DeviceUtil.class.getName();

}
