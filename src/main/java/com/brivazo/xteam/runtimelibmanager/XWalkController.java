/*
 * Decides whether the XWalk web view can be used and drives the steps that make it usable. prepare
 * is the entry point: it may clear old files, then either loads right away through loadLib or
 * defers loading with a background retry. loadLib runs two stages: checkAndLoad installs the
 * runtime library plugin from a bundled asset or a downloaded APK, and downloadLib fetches,
 * decompresses or preloads the core library. checkXWalkUsable answers the usability question and
 * starts prepare again when pieces are missing. The singleton's context and XWalkRuntimeManager
 * are shared by all of these steps.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.airk.trigger.o;
import com.github.airk.trigger.q;

import java.util.ArrayList;

import brivazo.Interface.XWalkControllerInterface;
import brivazo.impl.xwalk.XWalkStatistics;

/**
 * xwalk的实现类
 */

public class XWalkController implements XWalkControllerInterface {
    private static final String TAG = "XWalkController";
    private Context mContext = null;
    private XWalkRuntimeManager mConfig;
    private static XWalkController sInstance = null;
    /**
     * Read by checkXWalkUsable for the blacklist check; it stays null until setUrl is called.
     */
    private String url = null;

    /**
     * Only the context from the first call is kept; later callers get the same instance no matter
     * which context they pass.
     */
    public static XWalkController getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new XWalkController(context);
        }
        return sInstance;
    }

    /**
     * 私有构造函数
     */
    private XWalkController(Context context) {
        this.mContext = context;
        mConfig = XWalkRuntimeManager.getInstance(this.mContext);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isEnableXWalkWebView() {
        // Not a pure query: through checkXWalkUsable it can call prepare and start installs or
        // downloads.
        return checkXWalkUsable(mContext);
    }

    /**
     * 准备工作:判断是否需要删除基础库等等
     */
    public void prepare(Context context) {
        if(context == null || mConfig == null){
            return;
        }

        // Cleanup runs first when XWalk is off, yet loading can still go on below if a download is
        // flagged as needed or Cronet is usable.
        if(!mConfig.isEnableXWalk()) {
            deleteXWalkFiles(context);
        }

        if(mConfig.isXWalkNeedDownload() || mConfig.isEnableXWalk() || mConfig.isCronetUsable()) {
            // Loading is deferred only when needsDownload reports missing or outdated files and
            // JobScheduler is usable; otherwise loadLib runs now, and downloadLib inside it starts
            // whatever download is needed.
            if (needsDownload(context) && mConfig.isJobSchedulerUsable()) {
                scheduleRetry(context);
            } else {
                loadLib(context);
            }
        }
    }

    /**
     * 加载xwalk库
     */
    private void loadLib(Context context) {
        if(context == null || mConfig == null){
            return;
        }
        // When a download is flagged as needed, both stages run even if XWalk is not enabled.
        // Otherwise the plugin stage runs for XWalk or Cronet, and the core stage only for XWalk.
        if(mConfig.isXWalkNeedDownload()) {
            checkAndLoad(context);
            downloadLib(context);
        } else {
            if(mConfig.isEnableXWalk() || mConfig.isCronetUsable()) {
                checkAndLoad(context);
            }
            if(mConfig.isEnableXWalk()) {
                downloadLib(context);
            }
        }
    }

    /**
     * 检查并预先加载xwalk
     */
    public void checkAndLoad(Context context) {
        if(context == null || mConfig == null){
            return;
        }
        // Replaces the stored context, so loadPrebuilt and downloadNewLib, which read mContext,
        // use the caller's context.
        mContext = context;
        if(mConfig.isRuntimeLibAssetAvailable()) {
            loadPrebuilt();
        } else {
            downloadNewLib();
        }
    }

    /**
     * 加载内置包
     */
    private void loadPrebuilt() {
        mConfig.installRuntimeLib(XWalkRuntimeManager.installSourceAsset);
        // Preloads only when the plugin installed, XWalk is enabled and the core library is ready;
        // any other outcome falls through to downloadLib to fetch or decompress the core.
        if(mConfig.isPluginInstalled() && mConfig.isEnableXWalk() && mConfig.checkXWalkReadiness(mContext)) {
            mConfig.preloadXWalk(mContext);
        } else {
            downloadLib(mContext);
        }
    }

    /**
     * 下载新版本的runtime lib
     */
    private void downloadNewLib() {
        // An outdated result forces a fresh download even when the APK file is on disk.
        boolean isOutdated = mConfig.deleteOutdatedRuntimeLib(mContext);
        boolean fileExists = mConfig.fileExists(XWalkRuntimeManager.downloadDirPath + "/" + XWalkRuntimeManager.runtimeLibApkName);
        boolean isInstalled = mConfig.isPluginInstalled();
        // Not outdated with the APK present: install it from the file if needed, and do nothing
        // when it is already installed.
        if(!isOutdated && fileExists) {
            if (!isInstalled) {
                prepareLocal(mContext);
            }
        } else {
            RuntimeLibConfig ThousandSunnyConfig = RuntimeLibConfig.getInstance();
            String url = ThousandSunnyConfig.getString("xwalk.xwalkNewRuntimeLibUrl");
            String md5 = ThousandSunnyConfig.getString("xwalk.xwalkNewRuntimeLibMd5");
            // With no config source, both values are null, so this returns without downloading.
            if(TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
                Log.d(TAG,"url | md5 is empty");
                return;
            }
            RuntimeLibDownloader.startDownload(mContext, XWalkRuntimeManager.runtimeLibTypeId, XWalkRuntimeManager.runtimeLibApkName, url, md5);
        }
    }

    /**
     * Stops this instance from queuing a second retry while one is pending; the task's callback
     * clears it before calling loadLib.
     */
    private boolean isRetryScheduled = false;
    /**
     * 当某种不良条状下，分多次启动JobScheduler
     */
    private void scheduleRetry(final Context context) {
        try {
            // The start counter limits deferral to two attempts. Example: with a count of 0 or 1,
            // the count goes up and a task is queued for 300000 ms past now. Once the count
            // reaches 2, loadLib runs at once instead.
            if(JobSchedulerStartCounter.getJobSchedulerStartTimes(context) < 2) {
                if(!isRetryScheduled) {
                    JobSchedulerStartCounter.incrementJobSchedulerStartTimes(context);

                    try {
                        // The anonymous callback's override is the deferred work: it clears the
                        // pending flag and runs loadLib with the captured context.
                        com.github.airk.trigger.j task = new com.github.airk.trigger.j(new com.github.airk.trigger.b_2() {
                            @Override
                            protected void pX() {
                                isRetryScheduled = false;
                                loadLib(context);
                            }
                        }).a(o.BACKGROUND)
                                .q(System.currentTimeMillis() + 300000L)
                                .F(true);
                        q.aN(context).a(task);
                        isRetryScheduled = true;
                    } catch (Throwable e) {
                    }
                }
            } else {
                loadLib(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadLib(context);
        }
    }

    /**
     * 下载Xwalk的基础库
     */
    public void downloadLib(Context context) {
        // Does nothing while any download is running, when neither the enable nor the
        // need-download flag is set, or on an unsupported CPU.
        if (!RuntimeLibDownloader.isDownloading() &&
                (mConfig.isEnableXWalk() || mConfig.isXWalkNeedDownload()) &&
                mConfig.isCpuSupported()) {
            boolean isXWalkBasicLibOutdated = mConfig.deleteOutdatedXWalkCore(context);
            boolean isRuntimeLibInstalled = mConfig.isPluginInstalled();
            boolean isXWalkBasicLibExist = mConfig.checkXWalkReadiness(context);
            boolean isLzmaFileExist = mConfig.fileExists(XWalkRuntimeManager.downloadDirPath + "/" + XWalkRuntimeManager.xwalkCoreLzmaName);
            boolean isZipFileExist= mConfig.fileExists(XWalkRuntimeManager.downloadDirPath + "/" + XWalkRuntimeManager.xwalkCoreZipName);

            // Downloads when the core is outdated, or when neither the extracted core nor its lzma
            // or zip archive exists. The URL and checksum come from the xwalk.xwalkDownloadUrl and
            // xwalk.xwalkDownloadLibMd5 config keys.
            if (isXWalkBasicLibOutdated || (!isXWalkBasicLibExist && !isLzmaFileExist && !isZipFileExist)) { // 在基础库过期或者不存在的情况下都没有Lzma.so，下载lzma.so
                RuntimeLibConfig ThousandSunnyConfig = RuntimeLibConfig.getInstance();
                String lzmaDownloadUrl = ThousandSunnyConfig.getString("xwalk.xwalkDownloadUrl");
                String md5 = ThousandSunnyConfig.getString("xwalk.xwalkDownloadLibMd5");
                if (TextUtils.isEmpty(lzmaDownloadUrl) || TextUtils.isEmpty(md5)) {
                    Log.d(TAG, "when lzma download url or md5 is empty!");
                    return;
                }
                RuntimeLibDownloader.startDownload(context, XWalkRuntimeManager.xwalkCoreLzmaName, XWalkRuntimeManager.xwalkCoreZipName, lzmaDownloadUrl, md5);
            } else if (isXWalkBasicLibExist && isRuntimeLibInstalled) { // 若插件与基础库都在，直接加载插件与基础库
                mConfig.preloadXWalk(context);
            } else if ((isLzmaFileExist || isZipFileExist) && isRuntimeLibInstalled && !isXWalkBasicLibExist) { // 此时基础库文件需要解压
                XWalkLibDecompressor.getInstance(context).decompressInBackground();
            }
        }
    }

    /**
     * 本方法始终返回true
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * The checks run in a fixed order, and the first one that matches records its failure reason;
     * only the formerInitDone and readiness branches return true. The two branches that call
     * prepare still return false, so the caller must check again later.
     */
    public boolean checkXWalkUsable(Context context) {
        if(context == null || mConfig == null){
            XWalkStatistics.collectFailedLoadSo("context or runtimeLibManager is null");
            return false;
        }
        boolean usable = false;
        if(!mConfig.isDebugFlagChanged()){
            XWalkStatistics.collectFailedLoadSo("XWalk is not usable via LC Config");
        }else if(mConfig.isInH5BlackList(url)){
            XWalkStatistics.collectFailedLoadSo("url is in blacklist, url is " + url);
        }else if(!mConfig.isPluginInstalled()) {
            prepare(context);
            if(!mConfig.fileExists(XWalkRuntimeManager.downloadDirPath + "/" + XWalkRuntimeManager.runtimeLibApkName)){
                XWalkStatistics.collectFailedLoadSo("runtime plugin is not install, RuntimeLib is not Exist");
            }else {
                XWalkStatistics.collectFailedLoadSo("runtime plugin is not install");
            }
        }else if (XWalkRuntimeManager.formerInitDone) {
            usable = true;
        }else if (mConfig.checkXWalkReadiness(context)) {
            usable = true;
        }else if (XWalkLibDecompressor.getInstance(context).isDecompressing() || RuntimeLibDownloader.isDownloading()){
            XWalkStatistics.collectFailedLoadSo("Runtime Lib is decompressiong or downloading");
        }else {
            prepare(context);
            XWalkStatistics.collectFailedLoadSo("Could not use XWalk, unknown reason");
        }

        return usable;
    }

    /**
     * 从本地文件安装runtime lib
     */
    private void prepareLocal(Context context) {
        // Same flow as loadPrebuilt, but installs from the downloaded APK and uses the given
        // context.
        mConfig.installRuntimeLib(XWalkRuntimeManager.installSourceFile);
        if(mConfig.isPluginInstalled() && mConfig.isEnableXWalk() && mConfig.checkXWalkReadiness(context)) {
            mConfig.preloadXWalk(context);
        } else {
            downloadLib(context);
        }
    }

    /**
     * 返回true，标志着需要去加载lzma，zip，apk。false:无需加载
     */
    private boolean needsDownload(Context context) {
        // Both outdated checks run before the early returns. The core check uses the given
        // context, while the runtime check below uses mContext.
        boolean isXWalkBasicLibOutdated = mConfig.deleteOutdatedXWalkCore(context);
        boolean isXWalkBasicLibExist = mConfig.checkXWalkReadiness(context);
        boolean isLzmaFileExist = mConfig.fileExists(XWalkRuntimeManager.downloadDirPath + "/" + XWalkRuntimeManager.xwalkCoreLzmaName);
        boolean isZipFileExist = mConfig.fileExists(XWalkRuntimeManager.downloadDirPath + "/" + XWalkRuntimeManager.xwalkCoreZipName);
        boolean isRuntimeLibOutdated = mConfig.deleteOutdatedRuntimeLib(mContext);
        boolean isRuntimeLibExist = mConfig.fileExists(XWalkRuntimeManager.downloadDirPath + "/" + XWalkRuntimeManager.runtimeLibApkName);
        boolean isPluginInstall = mConfig.isPluginInstalled();

        if (isXWalkBasicLibOutdated || isRuntimeLibOutdated) { // 基础库或着plugin过期了
            return true;
        } else if((isXWalkBasicLibExist && isPluginInstall) || ((isLzmaFileExist || isZipFileExist) && isRuntimeLibExist)) { // 若基础库或.9都解压，一切都准备好了，不需要下载了
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除过期或者无用的Xwalk基础库
     */
    private void deleteXWalkFiles(Context context){
        Log.e(TAG,"deleteXwalkFile");
        if(context == null || mConfig == null){
            return;
        }
        try {
            // The app's own xwalkcore folder and fixed download-folder paths are deleted one by
            // one; any Throwable stops the loop and the remaining paths are left in place.
            String xwalkCoreDir = "/data/data/" + context.getApplicationContext().getPackageName() + "/app_xwalkcore/";
            ArrayList<String> arr = new ArrayList<>();
            arr.add("/sdcard/Download/XWalkRuntimeLib.apk.temp");
            arr.add("/sdcard/Download/libxwalkcore.zip.temp");
            arr.add("/sdcard/Download/XWalkRuntimeLib.apk");
            arr.add("/sdcard/Download/libxwalkcore.zip");
            arr.add("/sdcard/Download/libxwalkcore.so.lzma");
            arr.add("/sdcard/Download/MillionSunnyConfig.json");
            arr.add("/sdcard/Download/"+"1");
            arr.add(xwalkCoreDir);

            for (String s : arr){
                Log.e("cleanup", s);
                AppFileHelper.deleteRecursively(s);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.e("TAG","deleteXwalkFile end");
    }
}
