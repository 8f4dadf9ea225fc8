/*
 * Decides whether the XWalk runtime may be used, deletes stale downloaded library files when the
 * config announces a newer version, installs the downloaded runtime APK as a plugin and loads its
 * native library, and preloads XWalk by reflection. Every decision reads keys from the shared
 * ThousandSunnyConfigParser singleton, and version bumps go back through its put, which rewrites
 * the JSON file. File locations come from RuntimeLibPathManager, and an install whose library
 * loads notifies observers through RuntimeLibStatusNotify.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.util.Log;

import com.brivazo.commanager.internal.MGJComInstallMgr;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brivazo.impl.xwalk.XWalkStatistics;

public class RuntimeLibManager {
    public static String TAG = "RuntimeLibManager";
    
    /**
     * Resolved once at class initialisation; it is null if the public Downloads directory could
     * not be obtained or created.
     */
    public static String PUBLIC_LIB_FILE_PATH = RuntimeLibPathManager.getInstance().getRuntimeLibPath();
    public static String RUNTIMELIB_DOWNLOAD_ID = "XWalkRuntimeLib.apk"; // 从服务器下载的文件名
    public static String RUNTIMELIB_RESOURCE_FILE = "XWalkRuntimeLib.apk"; // 下载后存在本地的文件名
    public static String XWALKCOER_DOWNLOAD_ID = "libxwalkcore.so.lzma";
    public static String XWALKCORE_RESOURCE_FILE = "libxwalkcore.zip";
    private static String sLibraryDataDirectorySuffix = "xwalkcore";
    private static String sLibraryFileName = "libxwalkcore.so";

    private static String RUNTIMELIB_CATAGORY = "Chromium";
    private static String RUNTIME_SHARED_LIB_NAME = "cronet";
    /**
     * Set by the constructor from the package name, so it stays null until getInstance has run
     * once; used as the absolute fallback when loading the library by name fails.
     */
    private static String RUNTIME_SHARED_LIB_LOCATION;
    /**
     * Set only after formerInit returns and reset on any failure, so a later preloadXWalk call
     * tries again.
     */
    public static boolean hasLoaded = false;


    private Context mContext = null;
    private ThousandSunnyConfigParser parser = null;
    private String versionField = null;
    private static boolean mXWalkEnabled = false;
    private static boolean mXWalkCompressed = false;
    private static RuntimeLibManager mRuntimeLibManager = null;

    private RuntimeLibManager(Context context) {
        mContext = context;
        parser = ThousandSunnyConfigParser.getInstance(mContext);
        RUNTIME_SHARED_LIB_LOCATION = "/data/data/" + context.getPackageName() + "/dynamic_lib/lib" + RUNTIME_SHARED_LIB_NAME + ".so";
    }

    /**
     * Lazy singleton without synchronization; the first caller's application context is kept and
     * later context arguments are ignored.
     */
    public static RuntimeLibManager getInstance(Context context) {
        if (mRuntimeLibManager == null) {
            mRuntimeLibManager = new RuntimeLibManager(context.getApplicationContext());
        }

        return mRuntimeLibManager;
    }

    public boolean checkEnable() {
        // If ThousandSunnyConfig.json is not ready or a crash is detected, XWalk is disabled.
        mXWalkEnabled = parser.isReady() && parser.getBoolean("enable") && !parser.isXWalkCrashed();

        return mXWalkEnabled;
    }

    /**
     * Calls the static XWalkViewDelegate.isXWalkLibraryReady(Context) by reflection, so the class
     * is needed only at run time; any lookup or invocation failure, including a VerifyError, is
     * printed and reported as not ready.
     */
    protected boolean checkXWalkReadiness(Context context) {
        try {
            Class<?> XWalkViewDelegate = Class.forName("org.xwalk.core.internal.XWalkViewDelegate");
            Method isXWalkLibraryReady = XWalkViewDelegate.getMethod("isXWalkLibraryReady", Context.class);
            Object xwalkCheckResult = isXWalkLibraryReady.invoke(null, context);
            Log.d(TAG, "checkXWalkReadiness result: " + ((Boolean) xwalkCheckResult).booleanValue());
            return (Boolean) xwalkCheckResult;
        } catch  (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch(NoSuchMethodException e) {
            e.printStackTrace();
        } catch (VerifyError e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when newVersion is set and above currentVersion (a missing key reads as -1).
     * With newVersion 5 and currentVersion 3 it deletes the extracted core from the app-private
     * xwalkcore directory and the downloaded core from Downloads, stores currentVersion 5 and
     * returns true; the next call sees 5 < 5 and returns false. If the directory is null,
     * currentVersion is not advanced, so each call deletes again.
     */
    public boolean checkXWalkVersionUpdated(Context context) {
        
        int newVersion = parser.getInt("newVersion");
        if (newVersion != -1) {
            int currentVersion = parser.getInt("currentVersion");
            if (currentVersion < newVersion) {
                File dataDirApp = context.getApplicationContext().getDir(sLibraryDataDirectorySuffix, Context.MODE_PRIVATE);
                File sLibraryFile = new File(dataDirApp, sLibraryFileName);
                sLibraryFile.delete();
                File path = RuntimeLibPathManager.getInstance().getRuntimeLibDirectory();
                if (path == null) { 
                    return true;
                } else {
                    File publicXWalkCoreFile = new File(path, XWALKCOER_DOWNLOAD_ID);
                    publicXWalkCoreFile.delete();
                    parser.put("currentVersion", newVersion);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same scheme as checkXWalkVersionUpdated for the runtime APK, using the _RuntimeLib keys;
     * only the APK in the Downloads directory is deleted.
     */
    public boolean checkRuntimeLibVersionUpdated(Context context) {
        int newVersion = parser.getInt("newVersion_RuntimeLib");
        if (newVersion != -1) {
            int currentVersion = parser.getInt("currentVersion_RuntimeLib");
            if (currentVersion < newVersion) {
                File path = RuntimeLibPathManager.getInstance().getRuntimeLibDirectory();
                if (path == null) {
                    return true;
                } else {
                    // delete old plugin from external storage.
                    File publicPlugin = new File(path, RUNTIMELIB_DOWNLOAD_ID);
                    publicPlugin.delete();
                    parser.put("currentVersion_RuntimeLib", newVersion);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Treats h5_blacklist as comma-separated substrings, trimmed with blanks skipped: "a.com,
     * ,b.com" matches any url containing a.com or b.com. A missing or empty list matches nothing.
     */
    public boolean isUrlInBlackList(String url) {
        String blackList = parser.getString("h5_blacklist");

        if ((blackList != null) && (!blackList.equals(""))) {
            String [] blackItemArr = blackList.split(",");
            if (blackItemArr.length > 0) {
                for (String blackItem : blackItemArr) {
                    blackItem = blackItem.trim();
                    if (url.contains(blackItem) && (!blackItem.equals("")))
                        return true;
                }
            }
        }

        return false;
    }

    public boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }


    /**
     * Installs the downloaded APK under the Chromium category, then loads the native library. An
     * install exception, or a plugin still reported as not installed afterwards, is recorded
     * through XWalkStatistics and ends the method.
     */
    public void installApkAsPlugin() {
        MGJComInstallMgr.InstallPara curPara = new MGJComInstallMgr.InstallPara();
        curPara.filePath = PUBLIC_LIB_FILE_PATH + "/" + RUNTIMELIB_RESOURCE_FILE;

        int newVersion = parser.getInt("newVersion_RuntimeLib");
        int currentVersion = parser.getInt("currentVersion_RuntimeLib"); 

        // Tags the install with the larger version: currentVersion 4 and newVersion 6 give "6",
        // and a missing newVersion (-1) falls back to currentVersion.
        if (currentVersion >= newVersion) {
            curPara.version = String.valueOf(currentVersion);
        } else {
            curPara.version = String.valueOf(newVersion);
        }

        curPara.category = RUNTIMELIB_CATAGORY;
        try {
            MGJComInstallMgr.instance().installFromFile(curPara, mContext);
        } catch (Exception e){
            XWalkStatistics.collectXWalkRuntimeInstallFailed("Plugin Install Exception, " + Log.getStackTraceString(e));
            return;
        }

        if(!isRuntimePluginInstalled()){
            XWalkStatistics.collectXWalkRuntimeInstallFailed("Plugin Not Install");
        }else{
            boolean loaded = true;
            // Loading by name comes first; when it throws, the failure is recorded and the file
            // under dynamic_lib is loaded instead. loaded turns false only if both attempts fail.
            try {
                System.loadLibrary(RUNTIME_SHARED_LIB_NAME);
            } catch (UnsatisfiedLinkError e) {
                XWalkStatistics.collectXWalkRuntimeInstallFailed("Load Plugin libary error");
                e.printStackTrace();
                try {
                    System.load(RUNTIME_SHARED_LIB_LOCATION);
                } catch (UnsatisfiedLinkError ex) {
                    ex.printStackTrace();
                    loaded = false;
                }
            } finally {
                // Observers hear of the install only when a load succeeded and the config key
                // cronetUsable is true.
                if (loaded && isEnableCronet()) {
                    RuntimeLibStatusNotify.onRuntimePluginInstalled();
                }
            }
        }
    }

    public boolean isRuntimePluginInstalled() {
        return  MGJComInstallMgr.instance().ifInstalled(RUNTIMELIB_CATAGORY, MGJComInstallMgr.PluginType.ASSET);
    }

    public boolean isEnableXWalk() {
        return parser.getBoolean("enable");
    }

    public boolean isEnableCronet() {
        return parser.getBoolean("cronetUsable");
    }

    /**
     * Calls the static XWalkViewInternal.formerInit(Context) by reflection until one call
     * succeeds, reporting memory in use before and after it to XWalkStatistics.
     */
    public void preloadXWalk(Context context) {
        try {
            if (!hasLoaded) {
                long begin = XWalkStatistics.currentUsedMemory(context);
                Class<?> XWalkViewDelegate = Class.forName("org.xwalk.core.internal.XWalkViewInternal");
                Method formerInit = XWalkViewDelegate.getMethod("formerInit", Context.class);
                formerInit.invoke(null, context);
                hasLoaded = true;
                long end = XWalkStatistics.currentUsedMemory(context);
                XWalkStatistics.collectXWalkPreloadMemory(begin, end);
            }
        } catch (Exception ex) {
            hasLoaded = false;
            ex.printStackTrace();
        }
    }
}
