/*
 * Relays measurements of the web container and its runtime from the code that takes them to one
 * listener. Each collect method may first write a debug line to logcat, then passes its arguments
 * unchanged to the listener when one is set. Nothing is buffered: values reported before
 * setStatisticsListener reach only the log, or nowhere for methods that do not log. The listener
 * is a single static field for the whole process.
 */
package brivazo.impl.xwalk;

import android.content.Context;
import android.util.Log;

/**
 * Measurements of the web container and its runtime library: memory in use, the time it takes to
 * build a web view, and the runtime's download, install and load steps. Each is handed to the
 * listener that the app sets (WebComponentManager reports them as events).
 */
public class XWalkStatistics {
    /**
     * Logcat tag for the debug lines that some collect methods write.
     */
    private static final String TAG = "XWalkStatistics";

    /**
     * The listener receives raw values; the before/after memory callbacks get both samples, not
     * their difference.
     */
    public interface StatisticsListener {
        void onWebViewType(String type);

        void onPrepareTime(long downloadTime, long decompressTime);

        void onCrashLog();

        void onBeginDownload(String version);

        void onFailedLoadso(String reason);

        void onLowMemory(String msg);

        void onInstanceWebViewMemory(String type, long before, long after);

        void onInstanceWebContainerMemory(String type, long before, long after);

        void onPageLoadMemory(String type, long before, long after);

        void onXWalkPreloadMemory(long before, long after);

        void onMakeWebViewTime(String type, long time);

        void onDownloading(String type);

        void onDecompressing(String type, long time);

        void onDownloadedTime(String type, long time);

        void onWebContainerTime(String type, long time);

        void onDownloadFailed(String msg);

        void onXWalkRuntimeInstallFailed(String msg);

        void onXWalkRuntimeDownloading(String msg);

        void onXWalkRuntimeDownloadTime(String msg, long time);
    }

    /**
     * Null until set. Every collect method checks it, so reporting with no listener is harmless.
     * Setting a new listener replaces the old one, and setting null stops forwarding.
     */
    private static StatisticsListener listener;

    /**
     * Takes effect for later collect calls only; earlier reports are not replayed.
     */
    public static void setStatisticsListener(StatisticsListener statisticsListener) {
        listener = statisticsListener;
    }

    /** Bytes that the Java heap uses now. */
    public static long currentUsedMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Covers only the Java heap: total heap minus its free part, e.g. 64 MB total and 20 MB
        // free gives 44 MB. Native memory used by a web engine is not counted.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static void collectInstanceWebViewMemory(String webViewClass, long oldUsedMem, long newUsedMem) {
        // Logs the difference, e.g. old 30000000 and new 32500000 log "… memory 2500000". The
        // listener still gets both raw samples.
        Log.d(TAG, webViewClass + " memory " + (newUsedMem - oldUsedMem));
        if (listener != null) {
            listener.onInstanceWebViewMemory(webViewClass, oldUsedMem, newUsedMem);
        }
    }

    /**
     * The time's unit is whatever the caller measured; it is logged and forwarded as given.
     */
    public static void collectMakeWebViewTime(String webViewClass, long time) {
        Log.d(TAG, webViewClass + " time " + time);
        if (listener != null) {
            listener.onMakeWebViewTime(webViewClass, time);
        }
    }

    public static void collectInstanceWebContainerMemory(String type, long before, long after) {
        if (listener != null) {
            listener.onInstanceWebContainerMemory(type, before, after);
        }
    }

    public static void collectWebContainerTime(String type, long time) {
        if (listener != null) {
            listener.onWebContainerTime(type, time);
        }
    }

    /**
     * Logged before forwarding, so a failed runtime load shows in logcat even when no listener is
     * set.
     */
    public static void collectFailedLoadSo(String reason) {
        Log.d(TAG, "xwalk not loaded: " + reason);
        if (listener != null) {
            listener.onFailedLoadso(reason);
        }
    }

    /**
     * Both durations travel in one call, so a listener sees them as a pair.
     */
    public static void collectPrepareTime(long downloadTime, long decompressTime) {
        if (listener != null) {
            listener.onPrepareTime(downloadTime, decompressTime);
        }
    }

    public static void collectDownloading(String type) {
        if (listener != null) {
            listener.onDownloading(type);
        }
    }

    public static void collectDownloadFailed(String msg) {
        if (listener != null) {
            listener.onDownloadFailed(msg);
        }
    }

    /**
     * Typically two samples of currentUsedMemory taken around the preload; the listener computes
     * the difference itself.
     */
    public static void collectXWalkPreloadMemory(long before, long after) {
        if (listener != null) {
            listener.onXWalkPreloadMemory(before, after);
        }
    }

    public static void collectXWalkRuntimeInstallFailed(String msg) {
        if (listener != null) {
            listener.onXWalkRuntimeInstallFailed(msg);
        }
    }

    public static void collectXWalkRuntimeDownloading(String msg) {
        if (listener != null) {
            listener.onXWalkRuntimeDownloading(msg);
        }
    }

    public static void collectXWalkRuntimeDownloadTime(String msg, long time) {
        if (listener != null) {
            listener.onXWalkRuntimeDownloadTime(msg, time);
        }
    }
}
