/*
 * Manages self-update of an installed Android app by downloading a new APK to external storage,
 * hashing files with MD5, handing the APK to the system installer and reporting each stage as an
 * analytics event. A caller gets the shared object from getInstance, uses getApkFilePath as the
 * target for downloadFile, and compares getFileMd5ByPath on the result with an expected hash
 * through isSameMd5 before installApk. A hash stored with saveNewMd5 persists in private
 * preferences and can later be compared with getInstalledMd5. The volatile cancelled flag is the
 * only state shared between the downloading thread and cancelDownload.
 */
package com.brivazo.mgupdate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.brivazo.analytics.track.EventReporter;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgupdate.callback.UpdateCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Kept as a lazily created singleton; the constructor is package-private, so getInstance is the
 * intended entry point.
 */
class ApkUpdater {

    private static final String PREFERENCE_NAME = "md5_preference_name";
    private static ApkUpdater instance;
    /**
     * Read once per chunk by downloadFile's loop and set from another thread by cancelDownload, so
     * it is volatile.
     */
    private volatile boolean cancelled;

    ApkUpdater() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference to
        // the class in the code.
        if (Boolean.FALSE) {
            //add no use class, don't delete this
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        }
        cancelled = false;
    }

    static ApkUpdater getInstance() {
        if (instance == null) {
            synchronized (ApkUpdater.class) {
                if (instance == null) {
                    instance = new ApkUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the path from the last segment of the package name, e.g. "com.example.app" gives tmp
     * "app" and "<external storage>/app/update/app.apk". Any exception yields null, so callers
     * must handle a null path.
     */
    String getApkFilePath(Context context) {
        String path = null;
        try {
            String pkgName = context.getPackageName();
            String tmp = pkgName.substring(pkgName.lastIndexOf('.') + 1);
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + tmp + UPDATE_DIR_NAME;
            path = dirPath + File.separator + tmp + APK_SUFFIX;
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Streams the file in 1024-byte chunks into an MD5 digest and returns 32 lowercase hex
     * characters. Returns "" for a null argument, a directory, or any caught failure.
     */
    String getFileMd5(File file) {
        String value = "";
        if (file == null || !file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int n = 0;
            byte[] buffer = new byte[1024];
            // The loop ends on -1 at end of stream, and also on a read of 0.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            byte[] md5Byte = digest.digest();
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < md5Byte.length; i++) {
                // Pads single-digit bytes: 0x0A gives "a", which becomes "0a", keeping two
                // characters per byte.
                if (Integer.toHexString(0xFF & md5Byte[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & md5Byte[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & md5Byte[i]));
                }
            }
            value = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    /**
     * Returns "" for an empty path or a file that does not exist, so callers get "" rather than
     * null for every failure.
     */
    String getFileMd5ByPath(String path) {
        String md5;
        if (TextUtils.isEmpty(path)) {
            md5 = "";
        } else {
            File file = new File(path);
            if (file.exists()) {
                md5 = getFileMd5(file);
            } else {
                md5 = "";
            }
        }
        return md5;
    }

    /**
     * A null or empty first hash never matches, so two failed lookups that both return "" do not
     * count as equal.
     */
    boolean isSameMd5(String md5A, String md5B) {
        return md5A != null && !"".equals(md5A) && md5A.equals(md5B);
    }

    /**
     * Opens the APK through ACTION_VIEW with the package-archive MIME type so the system installer
     * handles it. Does nothing for a null context, and start failures are only printed.
     */
    void installApk(Context context, String path) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads url into path, reporting progress and errors to handler.
     *
     * @return True -> Download Success; a cancelled download returns false
     */
    boolean downloadFile(final String url, final String path, final UpdateCallback handler) {
        // Empty inputs set cancelled to true as well as returning false.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            cancelled = true;
            return false;
        }
        // Clearing the flag here means a cancelDownload call made before this download started
        // does not stop it.
        cancelled = false;

        boolean error = false;
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // A malformed URL leaves u null, so the method returns false without any handler call.
        if (u != null) {
            HttpURLConnection con = null;
            BufferedInputStream is = null;
            FileOutputStream os = null;
            try {
                con = (HttpURLConnection) u.openConnection();
                con.setRequestMethod("GET");
                con.setDoInput(true);
                // HttpURLConnection reports -1 when the length is unknown, and that value is
                // passed through to onStep and onBytes unchanged.
                int contentLength = con.getContentLength();
                is = new BufferedInputStream(con.getInputStream());
                // onStep runs only after the input stream has opened, so a connection failure
                // reaches onError instead.
                handler.onStep(url, contentLength);

                File received = new File(path);
                File parentFile = received.getParentFile();
                if (!parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        return false;
                    }
                }

                // A directory at the target path aborts the download, while an existing file is
                // deleted so the new bytes do not mix with old content.
                if (received.isDirectory()) {
                    return false;
                } else if (received.exists()) {
                    if(!received.delete()) {
                        return false;
                    }
                }

                os = new FileOutputStream(received);
                byte[] data = new byte[1024];
                int cur = 0, total = 0;
                while ((cur = is.read(data)) != -1) {
                    // Checked before each write, so a cancel takes effect within one 1024-byte
                    // chunk and returns false without calling onError.
                    if (cancelled) {
                        return false;
                    }
                    os.write(data, 0, cur);
                    total += cur;

                    // total is cumulative, e.g. chunks of 1024 and 500 bytes give 1024 and then
                    // 1524.
                    handler.onBytes(total, contentLength);
                }
                os.flush();
            } catch (Exception e) {
                error = true;
                handler.onError(url, path, e);
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return u != null && !error;
    }

    /**
     * Returns the path of the APK the app is currently running from, or "" if the package lookup
     * fails.
     */
    String getApkSourceDir(Context context) {
        PackageManager manager = context.getPackageManager();
        String sourceDir = "";
        try {
            sourceDir = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sourceDir;
    }

    String getInstalledMd5(Context context) {
        String path = getApkSourceDir(context);
        return getFileMd5ByPath(path);
    }

    /**
     * Only sets the flag; the running download stops at its next chunk check.
     */
    void cancelDownload() {
        cancelled = true;
    }

    private static final String UPDATE_DIR_NAME = "/update";
    private static final String APK_SUFFIX = ".apk";

    /**
     * Stores the expected hash under the single key "newMd5", and commit writes it synchronously
     * before returning.
     */
    void saveNewMd5(Context context, String md5) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("newMd5", md5);
        editor.commit();
    }

    String getNewMd5(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no hash is saved, which isSameMd5 treats as never matching.
        return preference.getString("newMd5", "");
    }

    void clearNewMd5(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.remove("newMd5");
        editor.commit();
    }

    /**
     * Every report method builds a map of extras and sends it with its own fixed event code
     * through EventReporter.reportPageEnd. Bundle keys that are missing become null values in the
     * map.
     */
    void reportDownloadException(Bundle bundle) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("apkUrl", bundle.getString("url"));
        extraData.put("apkLength", bundle.getString("length"));
        extraData.put("downloadException", bundle.getString("exception"));
        EventReporter.getInstance().reportPageEnd("029000001", extraData);
    }

    void reportMd5Mismatch(Bundle bundle) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("apkUrl", bundle.getString("url"));
        extraData.put("localMd5", bundle.getString("localMd5"));
        extraData.put("houstonMd5", bundle.getString("houstonMd5"));
        EventReporter.getInstance().reportPageEnd("029000002", extraData);
    }

    void reportDownloadStart(String url, String md5) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("apkUrl", url);
        extraData.put("apkMd5", md5);
        EventReporter.getInstance().reportPageEnd("029000003", extraData);
    }

    void reportInstallStart(String localMd5, String update) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("installApkMd5", localMd5);
        extraData.put("newApk", update);
        EventReporter.getInstance().reportPageEnd("029000004", extraData);
    }

    void reportInstallResult(String localMd5, String update) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("installApkMd5", localMd5);
        extraData.put("newApk", update);
        EventReporter.getInstance().reportPageEnd("029000005", extraData);
    }

    /**
     * forceFlag is stored as a Boolean object, unlike the string extras of the other reports.
     */
    void reportForceUpdateShown(String md5, String url, boolean force) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("apkMd5", md5);
        extraData.put("apkUrl", url);
        extraData.put("forceFlag", force);
        EventReporter.getInstance().reportPageEnd("029000006", extraData);
    }

    void reportForceUpdateClicked(String md5, String url, boolean force) {
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("apkMd5", md5);
        extraData.put("apkUrl", url);
        extraData.put("forceFlag", force);
        EventReporter.getInstance().reportPageEnd("029000007", extraData);
    }
}
