package brivazo.impl.xwalk;

import android.content.Context;
import android.util.Log;

/**
 * Measurements of the web container: memory in use and the time it takes to build a web view.
 */
public class XWalkStatistics {
    private static final String TAG = "XWalkStatistics";

    /** Bytes that the Java heap uses now. */
    public static long currentUsedMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static void collectInstanceWebViewMemory(String webViewClass, long oldUsedMem, long newUsedMem) {
        Log.d(TAG, webViewClass + " memory " + (newUsedMem - oldUsedMem));
    }

    public static void collectMakeWebViewTime(String webViewClass, long time) {
        Log.d(TAG, webViewClass + " time " + time);
    }
}
