/*
 * Installs a process-wide handler for uncaught exceptions that hides on-screen toasts, marks the
 * process as crashing, and then either ends the process at once or passes the throwable to the
 * handler that was installed before init. It has no effect until init is called. setUrl changes
 * which exceptions take the quiet-exit path, and CrashReportSender reads sCrashing to decide
 * whether to upload.
 */
package com.brivazo.vwcheaper.crash;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.view.MGPinkToastManager;
import com.brivazo.commanager.ExceptionHandle.UnCrashManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static CrashHandler INSTANCE = new CrashHandler();// CrashHandler实例

    private Context mContext;// 程序的Context对象

    private String mUrl;

    /**
     * Public static flag set once any crash reaches uncaughtException; nothing here resets it.
     */
    public static boolean sCrashing = false;
    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        // The previous handler is saved before this one replaces it, so crashes that don't match
        // still reach it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        MGPinkToastManager.getInstance().hideAllShowingToasts();
        try {
            // Pauses 30 ms after hiding toasts, before the flag is set and the process may be
            // killed.
            Thread.sleep(30);
        } catch (Exception consume) {
            consume.printStackTrace();
        }

        // Set before either branch, so any CrashReportSender.send that runs afterwards uploads.
        sCrashing = true;
        // Matching exceptions end the process with exit code 10 and never reach the saved handler.
        if (isUnCrashException(e)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } else {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }

    /**
     * True when UnCrashManager flags e under its UI check, or when no URL is set and it flags e
     * under the general check; any Exception thrown by those checks yields false.
     */
    boolean isUnCrashException(Throwable e) {
        boolean isUn = false;
        try {
            return UnCrashManager.ifUnCrashExceptionWithUi(e)
                    || (TextUtils.isEmpty(mUrl) && UnCrashManager.ifUnCrashException(e));
        } catch (Exception ex) {
        }
        return isUn;
    }
}
