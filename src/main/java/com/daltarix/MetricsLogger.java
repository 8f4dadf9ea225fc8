/*
 * Sends analytics events through MGVegetaGlass: one naming a large image URL with its screen and
 * view, and one with cache timing and memory figures. logDebug and logInfo discard their messages.
 */
package com.daltarix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Debug;

import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

public final class MetricsLogger {
	static final String LOG_TAG = "MG_F";

	public static void reportLargeUrl(Context context, String largeUrl, int actualViewId) {
		Activity activity = null;
		// Only an Activity context adds its component name. Any other context, or null, sends the
		// event without it.
		if (context != null && context instanceof Activity) {
			activity = (Activity) context;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		if (activity != null) {
			ComponentName component = activity.getComponentName();
			map.put("activity", component);
		}
		// View ids of zero or below are left out of the event.
		if (actualViewId > 0) {
			map.put("viewid", actualViewId);
		}
		map.put("largeUrl", largeUrl);
		MGVegetaGlass.instance().event("94003", map);
	}

	public static void logDebug(String msg) {
	}

	public static void logInfo(String tag, String msg) {
	}

	// reports timing and memory figures once more than 1000 hits have accumulated
	public static void reportMemoryStats() {
		if (CacheStats.hitCount > 1000) {

			// dalvikPrivateDirty is in kilobytes, while getNativeHeapSize returns bytes.
			final Debug.MemoryInfo mi = new Debug.MemoryInfo();
			Debug.getMemoryInfo(mi);
			int dalvik = mi.dalvikPrivateDirty;
			long nation = Debug.getNativeHeapSize();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("avgTime",  CacheStats.totalTimeMs / CacheStats.timedCount);
			// avgHit is hits divided by timed lookups.
			map.put("avgHit", (double) CacheStats.hitCount / CacheStats.timedCount);
			map.put("native", nation);
			map.put("dalvik", dalvik);
			// The event id follows the current cache type. TYPE_NONE sends nothing, but the
			// counters are still cleared below.
			if (CacheManager.getCacheType() == CacheManager.TYPE_PICASSO) {
				MGVegetaGlass.instance().event("94001", map);
			} else if (CacheManager.getCacheType() == CacheManager.TYPE_FRESCO) {
				MGVegetaGlass.instance().event("94000", map);
			}
			// Clearing resets hitCount, so the next report waits for another 1001 hits.
			CacheStats.clear();

		}
	}
}
