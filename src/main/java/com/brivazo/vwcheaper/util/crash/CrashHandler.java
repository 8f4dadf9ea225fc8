/*
 * Process-wide uncaught-exception handler that is held as a singleton. init must run once, storing
 * the context and the handler that was installed before this one, and then registering this one.
 * On a crash the static mIsCrash flag is set. If handleException returns true the process is
 * killed with exit code 10; otherwise the earlier handler is called, or the process is killed when
 * there was no earlier handler. setCurUrl changes which UnCrashManager checks handleException
 * asks.
 */
package com.brivazo.vwcheaper.util.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.brivazo.commanager.ExceptionHandle.UnCrashManager;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。
 * 如果程序出现了未捕获异常默认情况下则会出现强行关闭对话框
 * 实现该接口并注册为程序中的默认未捕获异常处理
 * 这样当未捕获异常发生时，就可以做些异常处理操作
 */

/**
 * 程序未捕获的异常
 *
 */
public class CrashHandler implements UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    private static CrashHandler INSTANCE = new CrashHandler();
    public static boolean mIsCrash = false;
    private Context mContext;

    private UncaughtExceptionHandler mDefaultHandler;
    private String mUrl;


    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void setCurUrl(String url) {
        mUrl = url;
    }


    /**
     * Must run before any crash for mDefaultHandler to be non-null.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        mIsCrash = true;
        if (handleException(ex)) {
            Process.killProcess(Process.myPid());
            System.exit(10);
        } else if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    /**
     * When a current URL has been set, only the UI check can make this return true. Any exception
     * thrown while checking yields false, which hands the crash to the earlier handler.
     */
    boolean handleException(Throwable ex) {
        try {
            if (UnCrashManager.ifUnCrashExceptionWithUi(ex)) {
                return true;
            }
            if (TextUtils.isEmpty(mUrl)) {
                return UnCrashManager.ifUnCrashException(ex);
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
