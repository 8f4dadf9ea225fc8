/*
 * Decides whether the xwalk runtime and its core library are enabled, present, outdated or ready,
 * and drives the runtime plugin install and the xwalk preload. Flags and versions come from the
 * shared RuntimeLibConfig settings. Downloaded files live in the public download directory, and
 * the core .so lives in the app's private xwalkcore dir. installRuntimeLib installs the runtime
 * APK as a plugin, loads cronet, then announces readiness through RuntimeLibNotifier and a local
 * broadcast. preloadXWalk calls formerInit by reflection once per process, guarded by the static
 * formerInitDone flag, which deleteXWalkCoreSo also checks.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.commanager.internal.MGJComInstallMgr;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brivazo.impl.xwalk.XWalkStatistics;

public class XWalkRuntimeManager {


	public static String TAG = "RuntimeLibManager";
	/**
	 * Computed once at class load; if no download directory existed then, the string is null and
	 * the presence checks below test paths beginning with "null/".
	 */
	public static String downloadDirPath = DownloadDirProvider.getInstance().getDownloadDirPath();
	public static String runtimeLibTypeId = "XWalkRuntimeLib.apk";
	public static String runtimeLibApkName = "XWalkRuntimeLib.apk";
    public static String xwalkCoreLzmaName = "libxwalkcore.so.lzma";
    public static String xwalkCoreZipName = "libxwalkcore.zip";
    private static String xwalkCoreDirName = "xwalkcore";
    private static String xwalkCoreSoName = "libxwalkcore.so";
    private static String pluginCategory = "Chromium";
    private static String cronetLibName = "cronet";
    /**
     * Static, so it spans the whole process; it is set only after formerInit succeeds and is reset
     * when preloadXWalk fails.
     */
    public static boolean formerInitDone = false;
    private static XWalkRuntimeManager instance = null;
    /**
     * Codes for installRuntimeLib: 1 installs the APK from the app assets, and 2 installs it from
     * the download directory.
     */
    public static int installSourceAsset = 1;
    public static int installSourceFile = 2;

    private boolean xwalkEnabled = false;
    private Context mContext = null;
    private RuntimeLibConfig settings = null;
    private static String cronetLibPath;


	private XWalkRuntimeManager(Context context) {
		this.mContext = context;
		settings = RuntimeLibConfig.getInstance();
        // Absolute fallback path, used when System.loadLibrary cannot resolve cronet by name.
        cronetLibPath = "/data/data/" + context.getPackageName() + "/dynamic_lib/libcronet.so";
	}

	public static XWalkRuntimeManager getInstance(Context context) {
		if (instance == null) {
			// Holds the application context rather than the caller's, and contexts passed on later
			// calls are ignored.
			instance = new XWalkRuntimeManager(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * 获取xwalk enable状态与本地不一致，需要重启进程
	 * 
	 * @return 状态是否改变
	 */
	public boolean isDebugFlagChanged() {
		// Also refreshes the xwalkEnabled field, which is true only when the settings are ready,
		// the enable key is true and isForceUpdated is false.
		xwalkEnabled = settings.isReady() && settings.getBoolean(XWalkConfigKeys.xwalkEnableKey) && !settings.isForceUpdated();
		// For example, enabled true with the local debug flag false returns true.
		return settings.getBoolean(XWalkConfigKeys.xwalkDebugLocalKey) != xwalkEnabled;
	}

    /*
     * 查询xwalk库是否可用
     */
	protected boolean checkXWalkReadiness(Context context){
        // Asks the xwalk view delegate by reflection; a missing class, a reflection failure or a
        // VerifyError all give false.
        try {
            Class<?> viewDelegateClass = Class.forName("org.xwalk.core.internal.XWalkViewDelegate");
            Method isXWalkReadyMethod = viewDelegateClass.getMethod("isXWalkLibraryReady", Context.class);
            Object result = isXWalkReadyMethod.invoke(null, context);
            Log.d(TAG, "checkXWalkReadiness result: " + result);
            return (boolean)result;
        } catch (IllegalAccessException | IllegalArgumentException
		|InvocationTargetException | NoSuchMethodException e) {
			e.printStackTrace();
		}catch (VerifyError verifyError){
            verifyError.printStackTrace();
        } catch (ClassNotFoundException e) {
            return false;
        }

        return false;
	}

	/**
	 * 判断并删除runtime lib zip包目录下的旧版xwalk core
	 * 
	 * @return 删除结果
	 */
	public boolean deleteOutdatedXWalkCore(Context context) {
		int newVersion = settings.getInt(XWalkConfigKeys.xwalkNewVersionKey);
		// A new version of -1 means none is configured. For example, current 3 and new 4 deletes
		// both the private .so and the downloaded lzma; the result is true even when no download
		// directory exists.
		if ((newVersion != -1) && (settings.getInt(XWalkConfigKeys.xwalkCurrentVersionLocalKey) < newVersion)) {
			File dir = context.getApplicationContext().getDir(xwalkCoreDirName, Context.MODE_PRIVATE);
			File file = new File(dir, XWalkRuntimeManager.xwalkCoreSoName);
			file.delete();

            File downloadDir = DownloadDirProvider.getInstance().getDownloadDir();
            if(downloadDir == null){
				return true;
			}


			file = new File(downloadDir, XWalkRuntimeManager.xwalkCoreLzmaName);
			file.delete();

			return true;
		}

		return false;
	}

	/*
	 * 删除runtime lib apk
	 */
	public boolean deleteOutdatedRuntimeLib(Context context) {
		int newVersion = settings.getInt(XWalkConfigKeys.xwalkNewRuntimeLibVersionKey);
		// Same test for the runtime library APK; only the downloaded APK is removed.
		if ((newVersion != -1) && (settings.getInt(XWalkConfigKeys.xwalkCurrentRuntimeLibVersionLocalKey) < newVersion)) {
			File downloadDir = DownloadDirProvider.getInstance().getDownloadDir();
			if (downloadDir == null) {
				return true;
			}
			File file = new File(downloadDir, XWalkRuntimeManager.runtimeLibTypeId);
			file.delete();

			return true;
		}
		return false;
	}


    /*
     * 是h5否在禁用名单内
     */
	public boolean isInH5BlackList(String urlString){
		String h5Blacklist = settings.getString(XWalkConfigKeys.xwalkH5BlackListKey);
		if((h5Blacklist != null) && !h5Blacklist.equals("")){
			String[] hostNames = h5Blacklist.split(",");
			if (hostNames.length > 0) {
				final int arrayLength = hostNames.length;
				for (int i = 0; i < arrayLength; i++) {
                    String urlPattern = hostNames[i].trim();
					// Patterns are trimmed and matched as substrings. With "foo, bar", a URL
					// containing "bar" matches on the second entry, and blank entries from ",,"
					// are skipped.
					if(urlString.contains(urlPattern) && !urlPattern.equals("")){
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean fileExists(String filePath){
		File file = new File(filePath);
		return file.exists();
	}

	public boolean isRuntimeLibApkPresent(){
		return fileExists(downloadDirPath + "/" + runtimeLibApkName);
	}

	public boolean isXWalkCorePresent(){
        // Either archive counts, because the decompressor can start from the lzma file or from the
        // zip.
        boolean lzmaExist = fileExists(downloadDirPath + "/" + xwalkCoreLzmaName);
        boolean zipExist = fileExists(downloadDirPath + "/" + xwalkCoreZipName);
		return lzmaExist || zipExist;
	}

	/*
	 * 删除xwalkCore So库
	 * 
	 * 注意xwalkCore已经初始化后，删除本地库存在安全隐患
	 */
	public void deleteXWalkCoreSo() {
        // Removes the private core .so only while formerInit has not run; any Throwable from the
        // deletion is printed and ignored.
        if(!formerInitDone){
            try{
                File dir = mContext.getApplicationContext().getDir(xwalkCoreDirName, Context.MODE_PRIVATE);
                File file = new File(dir, xwalkCoreSoName);
                file.delete();
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
	}

	public boolean isRuntimeLibAssetAvailable() {
		boolean assetAvailable = false;

		AssetManager assetManager = mContext.getAssets();
		try {
			// Opening and closing the asset only probes whether it is there; any exception counts
			// as absent.
			assetManager.open(runtimeLibApkName).close();
			assetAvailable = true;
		} catch (Exception e) {
			assetAvailable = false;
		}
		// The asset is offered only when the new runtime-lib version is 0 or below; a configured
		// version of 2 makes this false.
		boolean updated = settings.getInt(XWalkConfigKeys.xwalkNewRuntimeLibVersionKey) <= 0;

		return updated && assetAvailable;
	}

    @SuppressLint("NewApi")
    public void installRuntimeLib(int installSource) {
        if (!settings.getBoolean(XWalkConfigKeys.xwalkEnableKey)) {
            return;
        }

        //已安装到位
        if (isPluginInstalled()) {
            // An already installed plugin is announced at once, and both the install and the
            // cronet load are skipped.
            RuntimeLibNotifier.notifyRuntimeLibReady();
            //发通知
            sendRuntimeInstalledBroadcast();
            return;
        }

        MGJComInstallMgr.InstallPara para = new MGJComInstallMgr.InstallPara();
        int newVersion = settings.getInt(XWalkConfigKeys.xwalkNewRuntimeLibVersionKey);
        int currentVersion = settings.getInt(XWalkConfigKeys.xwalkCurrentRuntimeLibVersionLocalKey);
        // The install uses the higher of the two versions: current 3 and new 5 gives "5".
        if (currentVersion >= newVersion) {
            para.version = String.valueOf(currentVersion);
        } else {
            para.version = String.valueOf(newVersion);
        }
        para.category = pluginCategory;
        if (installSource == XWalkRuntimeManager.installSourceFile) {
            para.filePath = downloadDirPath + "/" + runtimeLibApkName;
            try {
                MGJComInstallMgr.instance().installFromFile(para, mContext);
            } catch (Exception e) {
                XWalkStatistics.collectXWalkRuntimeInstallFailed("Plugin Install Exception, " + Log.getStackTraceString(e));
                return;
            }
        } else if (installSource == XWalkRuntimeManager.installSourceAsset) {
            para.filePath = runtimeLibApkName;
            try {
                MGJComInstallMgr.instance().installFromAsset(para, mContext);
            } catch (Exception e) {
                XWalkStatistics.collectXWalkRuntimeInstallFailed("Plugin Install Exception, " + Log.getStackTraceString(e));
                return;
            }
        } else {
            // With an unknown source nothing is installed, and the check below decides the
            // outcome.
            Log.e("RuntimeLibManager", "Invalid Plugin source!!!");
        }
        // Success is judged by querying the install state again, not by the absence of an
        // exception.
        if (!isPluginInstalled()) {
            XWalkStatistics.collectXWalkRuntimeInstallFailed("Plugin Not Install");
            return;
        }
        // 3. loadLibrary for cronet
        try {
            System.loadLibrary(cronetLibName);
        } catch (UnsatisfiedLinkError e) {
            XWalkStatistics.collectXWalkRuntimeInstallFailed("Load Plugin libary error");
            e.printStackTrace();
            try {
                System.load(cronetLibPath);
            } catch (UnsatisfiedLinkError ex) {
                ex.printStackTrace();
            }
        } finally {
            // 发通知
            RuntimeLibNotifier.notifyRuntimeLibReady();
            // 发通知
            sendRuntimeInstalledBroadcast();
        }
    }

    private void sendRuntimeInstalledBroadcast(){
        Log.d(TAG, "sendNotification onRuntimePluginInstalled enter");
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        final Intent localIntent = new Intent("com.brivazo.xteam.ACTION_onRuntimePluginInstalled");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(localIntent);
        Log.d(TAG, "sendNotification onRuntimePluginInstalled leave");
    }

    /*
     * 进程启动时检查plugin是否安装已经成功
     */
	public boolean isPluginInstalled() {
        boolean installed;
        try {
            // Any Throwable from the install manager, including errors, is read as not installed.
            installed = MGJComInstallMgr.instance().ifInstalled(XWalkRuntimeManager.pluginCategory, MGJComInstallMgr.PluginType.ASSET);
        }catch (Throwable e){
            installed = false;
        }
        return installed;
    }

	/*
	 * 是否启用xwalk
	 */
	public boolean isEnableXWalk(){
		boolean enabled =  settings.getBoolean(XWalkConfigKeys.xwalkEnableKey);
		// True when exactly one of the enable key and the local debug flag is set: enable true
		// with debug false gives true, and both true gives false.
		return settings.getBoolean(XWalkConfigKeys.xwalkDebugLocalKey) != enabled;
	}

	/*
     *
     * 是否允许使用JobService
     */
    public boolean isJobSchedulerUsable(){
        return settings.getBoolean(XWalkConfigKeys.jobSchedulerUsableKey);
    }

    public boolean isCronetUsable(){
        return settings.getBoolean(XWalkConfigKeys.cronetUsableKey);
    }

    public boolean isXWalkNeedDownload(){
        return settings.getBoolean(XWalkConfigKeys.xwalkNeedDownloadKey);
    }

	/*
	 * 启动时加载xwalk
	 */
	@SuppressLint("NewApi")
    public void preloadXWalk(Context context) {
        try {
            // Runs formerInit at most once per process and never on an unsupported CPU;
            // formerInitDone is set only after the call returns.
            if (isCpuSupported() && !formerInitDone){
                long initialMemory = XWalkStatistics.currentUsedMemory(context);
                Class<?> delegateClass = Class.forName("org.xwalk.core.internal.XWalkViewInternal");
                Method decompressMethod = delegateClass.getMethod("formerInit", Context.class);
                decompressMethod.invoke(null, context);

                formerInitDone = true;
                long currentMemory = XWalkStatistics.currentUsedMemory(context);
                // Reports used memory before and after formerInit, so the cost of the preload can
                // be measured.
                XWalkStatistics.collectXWalkPreloadMemory(initialMemory, currentMemory);
            }

        } catch (Exception e) {
            // Clearing the flag lets a later call try again.
            XWalkRuntimeManager.formerInitDone = false;
            e.printStackTrace();
        }
    }

    public boolean isCpuSupported() {
        // 暂时检查CPU_API对v7和v7a的支持
        String CPU_API = "";
        try {
            // From Lollipop on, all supported ABIs are joined without separators; older systems
            // give the single CPU_ABI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] abis = Build.SUPPORTED_ABIS;
                if (abis != null) {
                    for (int i = 0; i < abis.length; ++i) {
                        CPU_API = CPU_API + abis[i];
                    }
                }
            } else {
                CPU_API = Build.CPU_ABI;
            }
        } catch (Throwable e) {
        }

        // If no ABI string could be read, the CPU is assumed to be supported.
        if (TextUtils.isEmpty(CPU_API)) {
            return true;
        }

        boolean supported = true;
        Log.d(TAG, "CPU_API is " + CPU_API);
        // Only "armeabi" decides, since "armeabi-v7a" contains it: "arm64-v8aarmeabi-v7aarmeabi"
        // passes, while "x86_64x86" fails and is reported.
        if (!(CPU_API.contains("armeabi") || CPU_API.contains(("armeabi-v7a")))) {
            supported = false;
        }
        if (!supported) {
            Log.d(TAG, "CPU_API is not supported");
            XWalkStatistics.collectFailedLoadSo("CPU_API is not supported");
        }
        return supported;
    }
}
