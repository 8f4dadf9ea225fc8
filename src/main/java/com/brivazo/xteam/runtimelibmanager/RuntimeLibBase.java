/*
 * Base for a runtime library plugin: a subclass names the library, its directory and its current
 * version code, and is initialized through onCreate as soon as it is constructed. The loaded and
 * enabled flags are static, so every subclass shares one value, and version codes live in the
 * private preferences file appInfo under the key versionCode.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;

/**
 * abstract class for runtimelib
 */
public abstract class RuntimeLibBase {
    public static boolean sEnabled = false;
    public static final String APP_INFO = "appInfo";
    protected static boolean sLoaded = false;
    protected Context context;
    public static final String VERSION_CODE_KEY = "versionCode";

    /**
     * onCreate runs inside this constructor, so it sees context already set but runs before any
     * subclass field initializer or constructor body.
     */
    public RuntimeLibBase(Context context){
        this.context = context;
        onCreate();
    }

    /**
     * 获取Runtime的名字
     */
    public abstract String getRuntimeLibName();

    /**
     * 获取Runtime的目录
     */
    public abstract String getRuntimeLibDir();

    /**
     * 初始化方法
     */
    public abstract void onCreate();

    /**
     * 当前的版本号
     */
    public abstract String getCurrentVersionCode(Context context);

    /**
     * 判断plugin是否已装载
     */
    public static boolean isLoaded() {
        return sLoaded;
    }

    /**
     * 读取已保存的版本号
     */
    private String readSavedVersionCode() {
        // Returns an empty string when no version code has been saved yet.
        return context.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString(VERSION_CODE_KEY, "");
    }

    /**
     * 存储当前的RuntimeLib版本号
     */
    private void saveVersionCode() {
        // commit writes synchronously, so the value is on disk when this returns.
        context.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit()
                .putString(VERSION_CODE_KEY, getCurrentVersionCode(context))
                .commit();
    }


}
