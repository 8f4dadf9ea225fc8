/*
 * A Cordova WebView plugin that decides which URLs the page may load itself and which are opened
 * as native screens, plus static helpers for handling APK files. onOverrideUrlLoading lets http,
 * https and the app's own local file URLs load in the WebView; other URLs go to MG2Uri.toUriAct,
 * and the query flag popself=1 also closes the current activity. ApkHelper downloads an APK with
 * DownloadManager under a random file name and records the download id against that name in the
 * DownloadRecorder singleton. installDownloadedApk expects that recorded name. Most helpers use
 * the Application from ApplicationHolder, and the deprecated overloads ignore their Context
 * argument.
 */
package com.brivazo.vwcheaper.web.plugin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ixronex.utils.AppLogger;
import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.io.FileUtils;
import com.bellano.util.MG2Uri;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class VWNavigatePlugin extends HDPBasePlugin {

    private static final String TAG = "VWNavigatePlugin";
    public static final String KEY_WELCOME_POP_DATA = "key_welcome_pop_data";

    public VWNavigatePlugin() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * Returning true tells Cordova the URL was handled here, so the WebView does not load it.
     * Returning false lets the WebView load it, and that is also the result for a null URL or any
     * exception.
     */
    @Override
    public boolean onOverrideUrlLoading(String url) {
        if (url == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            // Each query key maps to its first value, because getQueryParameter returns only the
            // first occurrence of a repeated key.
            Map<String, String> map = new HashMap<String, String>();
            for (String key : uri.getQueryParameterNames()) {
                map.put(key, uri.getQueryParameter(key));
            }
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // The original URL is kept because scheme may be replaced below by the translated
            // URL's scheme, while the untranslated URL is what gets routed.
            String target = url;
            // APK 下载链接直接拦截
            if (scheme.equals("mgj") && host.equals("apkdownload")) {
                // Nothing is opened for these links; returning true only stops the WebView from
                // loading them.
                return true;
            }
            try {
                // The routing decision uses the scheme of the translated URL. If translation
                // throws, the original scheme stays.
                Uri u = Uri.parse(MG2Uri.translateUrl(url));
                scheme = u.getScheme();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The scheme is taken from the translated URL, but the file prefixes are checked on
            // the raw URL. So file URLs under the app's data directory or the www asset folder
            // stay in the WebView, and a URL that translates to http or https also stays.
            if (!scheme.equals("http") && !scheme.equals("https")
                    && !url.startsWith("file:///data/data/com.brivazo")
                    && !url.startsWith("file:///android_asset/www")) {
                MG2Uri.toUriAct(cordova.getActivity(), target);
                // For example, with popself=1 the target screen opens and then this activity
                // finishes, removing the web page from the back stack.
                if (map.containsKey("popself")
                        && map.get("popself").equals("1")) {
                    cordova.getActivity().finish();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A URL with no scheme or host makes the equals calls above throw, and that also lands
            // here and returns false.
            return false;
        }

    }

    /**
     * Holds static APK utilities. The STATUS_ constants are the values that getInstallStatus
     * returns.
     */
    public static class ApkHelper {
        public static final int STATUS_INSTALLED = 0;
        public static final int STATUS_NOT_INSTALLED = 1;
        public static final int STATUS_OUTDATED = 2; //当前安装的参数版本比要求小

        public ApkHelper() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }
        }

        @Deprecated
        public static void installApk(final String apkName, Context context) {
            installDownloadedApk(apkName);
        }

        /**
         * 安装下载成功的apk
         */
        public static void installDownloadedApk(final String apkName) {
            Application app = ApplicationHolder.getInstance().getApplication();
            // This is the same app-specific Downloads directory that downloadApk uses, so apkName
            // should be the UUID name stored by DownloadRecorder for that download.
            String path = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + apkName;
            AppLogger.error(path);
            Intent i = new Intent(Intent.ACTION_VIEW);
            // This flag is required because startActivity is called on the Application context,
            // not on an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type on a file URI makes the system package installer
            // handle the intent.
            i.setDataAndType(Uri.fromFile(new File(path))
                    , "application/vnd.android.package-archive");
            app.startActivity(i);
        }

        @Deprecated
        public static void installApkFromAssets(final String apkName, Context context) {
            copyAndInstallApkFromAssets(apkName);
        }

        /**
         * 从assets中复制然后安装
         */
        public static void copyAndInstallApkFromAssets(final String apkName) {
            Application app = ApplicationHolder.getInstance().getApplication();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = app.getClass().getResourceAsStream("/assets/" + apkName);
                // The copy goes to the app's internal files directory under the same name,
                // overwriting any earlier copy. World-readable mode lets the installer, which is a
                // separate process, open it.
                fos = app.openFileOutput(apkName, Context.MODE_WORLD_READABLE);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                is.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any copy failure aborts before the installer starts, and the finally block still
                // closes both streams.
                return;
            } finally {
                FileUtils.closeQuietly(is);
                FileUtils.closeQuietly(fos);
            }
            // This rebuilds the path that openFileOutput wrote to.
            File file = new File(app.getFilesDir().getPath() + "/" + apkName);
            AppLogger.error(app.getFilesDir().getPath() + "/" + apkName);
            intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            app.startActivity(intent);
        }

        /**
         * @param context 用Activity类型为佳
         */
        public static void uninstallApp(String packageName, Context context) {
            // With a package: URI, ACTION_DELETE opens the system uninstall prompt. No NEW_TASK
            // flag is added, so a non-Activity context fails to start it, which is why the Javadoc
            // asks for an Activity.
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            context.startActivity(uninstallIntent);
        }

        /**
         * @param context 建议用Activity
         */
        @SuppressLint("NewApi")
        public static void downloadApk(String url, Context context) {
            AppLogger.error(url);
            Uri uri = Uri.parse(url);
            // DownloadManager exists from API 9 on. Older devices just hand the URL to whichever
            // app views it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                String serviceKey = Context.DOWNLOAD_SERVICE;
                DownloadManager dm = (DownloadManager) context.getSystemService(serviceKey);
                DownloadManager.Request down = new DownloadManager.Request(uri);
                // 设置允许使用的网络类型，这里是移动网络和wifi都可以
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                //不在系统下载列表中显示
                down.setVisibleInDownloadsUi(false);
                // A random UUID name keeps concurrent downloads from overwriting each other, e.g.
                // a 36-character UUID followed by ".apk".
                String apkName = UUID.randomUUID().toString() + ".apk";
                try {
                    // If the destination cannot be set, nothing is enqueued or recorded.
                    down.setDestinationInExternalFilesDir(context
                            , Environment.DIRECTORY_DOWNLOADS
                            , apkName);
                } catch (Exception e) {
                    return;
                }
                // enqueue returns the download id. It is stored as a string key so the file name
                // can later be looked up with getApkName.
                long id = dm.enqueue(down);
                DownloadRecorder.getInstance()
                        .putApkName(String.valueOf(id), apkName);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }

        /**
         * 判断apk是否安装
         *
         * @param context 用Activity类型为佳
         */
        @Deprecated
        public static boolean checkApkExist(Context context, String packageName) {
            return checkApkExist(packageName);
        }

        /**
         * Null or empty names return false without a lookup. Otherwise getApplicationInfo throws
         * NameNotFoundException for a package that is not installed.
         */
        public static boolean checkApkExist(String packageName) {
            Application app = ApplicationHolder.getInstance().getApplication();
            if (packageName == null || "".equals(packageName)) {
                return false;
            }
            try {
                app.getPackageManager().getApplicationInfo(packageName,
                        0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }


        /**
         * 返回安装状态：已安装、未安装或版本低于要求
         */
        @Deprecated
        public static int getInstallStatus(Context context, String packageName, int versionCode) {
            return getInstallStatus(packageName, versionCode);
        }

        /**
         * For example, installed versionCode 5 with a required 7 gives STATUS_OUTDATED, and a
         * required 5 gives STATUS_INSTALLED, since an equal version counts as installed. An empty
         * or unknown package gives STATUS_NOT_INSTALLED.
         */
        public static int getInstallStatus(String packageName, int versionCode) {
            Application app = ApplicationHolder.getInstance().getApplication();
            if (packageName == null || "".equals(packageName)) {
                return ApkHelper.STATUS_NOT_INSTALLED;
            }
            try {
                PackageInfo info = app.getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (info.versionCode < versionCode) {
                    return ApkHelper.STATUS_OUTDATED;
                } else {
                    return ApkHelper.STATUS_INSTALLED;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return ApkHelper.STATUS_NOT_INSTALLED;
            }
        }

        /**
         * 启动一个App
         *
         * @param context 用Activity类型为佳
         */
        @Deprecated
        public static void launchApp(Context context, String packageName) {
            // Any exception from resolving or starting the launch intent is swallowed, so a failed
            // launch does nothing visible.
            PackageManager manager = context.getPackageManager();
            try {
                Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
                context.startActivity(launchIntent);
            } catch (Exception e) {
            }

        }


        /**
         * 获取apk文件的包信息，用于比较版本
         */
        @Deprecated
        public static PackageInfo getArchiveInfo(Context context, String apkPath) {

            return getArchiveInfo(apkPath);
        }

        /**
         * The APK at apkPath is parsed without installing it. The result is null when parsing
         * fails or throws.
         */
        public static PackageInfo getArchiveInfo(String apkPath) {
            Application app = ApplicationHolder.getInstance().getApplication();
            PackageInfo packageInfo = null;
            try {
                packageInfo = app.getPackageManager()
                        .getPackageArchiveInfo(apkPath, 0);
            } catch (Exception e) {
            }
            return packageInfo;
        }
    }


    /**
     * Maps download ids, as strings, to generated APK file names. It is created lazily on the
     * first getInstance call, and the map lives only in memory for the life of the process.
     */
    static class DownloadRecorder {
        private static DownloadRecorder instance;
        private Map<String, String> downloadApkNames;

        DownloadRecorder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }
            downloadApkNames = new HashMap<>();
        }

        public static DownloadRecorder getInstance() {
            if (instance == null) {
                instance = new DownloadRecorder();
            }
            return instance;
        }

        public void putApkName(String id, String apkName) {
            downloadApkNames.put(id, apkName);
        }

        public String getApkName(String id) {
            // An unknown id or an empty stored name gives "" rather than null, e.g.
            // getApkName("42") before any put returns "".
            return !TextUtils.isEmpty(downloadApkNames.get(id)) ? downloadApkNames.get(id) : "";
        }

        /**
         * This returns the live map, so changes made by the caller alter the recorder's contents.
         */
        public Map<String, String> getApkNames() {
            return downloadApkNames;
        }
    }
}
