/*
 * Process-wide handler for system exceptions tied to the XWalk web runtime, registered with and
 * removed from the component install manager. When an exception whose text names both a window-add
 * failure and TransactionTooLargeException arrives and the config switch is on, it marks XWalk as
 * crashed and broadcasts an "XWalkCrash" intent. Two follow-up window-manager errors are then
 * swallowed only if that crash flag was already set before the call. A single eagerly built
 * instance is shared through getInstance().
 */
package com.brivazo.web;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ApplicationHolder;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.commanager.ExceptionHandle.ExceptionTool;
import com.brivazo.commanager.internal.MGJComInstallMgr;
import com.brivazo.commanager.internal.hack.MGJHDelegate;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xteam.runtimelibmanager.ThousandSunnyConfigParser;

public class TransactionTooLargeHandler implements MGJHDelegate.HSystemExceptionHandler {

    private static TransactionTooLargeHandler INSTANCE = new TransactionTooLargeHandler();

    public static TransactionTooLargeHandler getInstance() {
        return INSTANCE;
    }

    private TransactionTooLargeHandler() {
        try {
            Class<BreakPreverified> preverified = BreakPreverified.class;
        } catch (Throwable throwable) {}
    }

    public void addHSystemExceptionHandler() {
        // Registration goes through the manager's add/remove pair; the same INSTANCE is used for
        // both so removal matches what was added.
        MGJComInstallMgr.instance().addExceptionHandler(this);
    }

    public void removeHSystemExceptionHandler() {
        MGJComInstallMgr.instance().removeExceptionHandler(this);
    }

    private boolean isTransactionTooLargeException(Exception exception) {
        boolean isTransactionTooLargeException = false;
        String errorInfo = ExceptionTool.getStringFromExce(exception);
        // Detection is text-based on the full exception string from ExceptionTool, so both phrases
        // must appear and the exception must also be a RuntimeException.
        if (errorInfo.contains("Adding window failed") && errorInfo.contains("TransactionTooLargeException") && exception instanceof java.lang.RuntimeException) {
            isTransactionTooLargeException = true;
        }
        return isTransactionTooLargeException;
    }

    private boolean isH5Page(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http"))) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handle(Exception exception) {
        Application application = ApplicationHolder.getInstance().getApplication();
        // This value is read before ThousandSunnyConfigParser.getInstance(application).setXWalkCrashed() runs below, so the later branches see
        // the state from before this call.
        boolean hasXWalkCrashed = ThousandSunnyConfigParser.getInstance(application).isXWalkCrashed();
        boolean enableXWalkCrashHandler = ThousandSunnyConfigParser.getInstance(application).getBoolean("enableXWalkCrashHandler");
        // Runs on API 15 and above, and only when the config switch is on. setXWalkCrashed() and the
        // "XWalkCrash" broadcast always run, even when the result is false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && isTransactionTooLargeException(exception)
                && enableXWalkCrashHandler) {
            // 只有当前页面是h5页面时才算已处理，但总会通知XWalk崩溃
            String url = PathStatisticsProxy.getInstance().get("current_url");
            boolean handled = isH5Page(url);
            ThousandSunnyConfigParser.getInstance(application).setXWalkCrashed();
            Intent intent = new Intent();
            intent.setAction("XWalkCrash");
            MgEventHelper.getBus().post(intent);
            return handled;
        } else if (exception instanceof IllegalArgumentException && exception.getMessage() != null && exception.getMessage().contains("not attached to window manager") && hasXWalkCrashed) {
            MGVegetaGlass.instance().event("20014", "", "EVENT_WEB_XWALK_CRASH_HANDLE");
            return true;
        } else if (exception instanceof IllegalStateException && exception.getMessage() != null && exception.getMessage().contains("but the ViewAncestor is attached to null") && hasXWalkCrashed) {
            MGVegetaGlass.instance().event("20014", "", "EVENT_WEB_XWALK_CRASH_HANDLE");
            return true;
        }
        // Any other exception is left to the next handler by returning false.
        return false;
    }
}
