/*
 * Forwards statistics events to MGVegetaGlass and swallows any Throwable, so reporting never
 * disturbs the caller. setStatDebug switches the stats debug mode on through reflection. It logs a
 * failure only when SdkConfig reports an app context.
 */
package com.brivazo.mwpsdk.util;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.utils.MGVegetaGlass;

import java.util.Map;

/**
 * StatUtil
 *
 */
public class StatUtil {

    public StatUtil() {
        try {
            // Keeps the class from being preverified so it can be hot patched.
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        } catch (Throwable ignored) {
        }
    }

    public static void event(String innerName) {
        try {
            MGVegetaGlass.instance().event(innerName);
        } catch (Throwable ignore) {
        }
    }

    public static void event(String innerName, Map<String, Object> containerData) {
        try {
            MGVegetaGlass.instance().event(innerName, containerData);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Passing false does nothing; this method never turns debug mode off.
     */
    public static void setStatDebug(boolean enable) {
        if (enable) {
            try {
                // Both the instance lookup and the setDebugMode call go through reflection by
                // name. Only Exception subclasses from either are caught below.
                Object vegetaObj = ReflectUtils.invokeStaticMethodThrowException(
                        "com.brivazo.utils.MGVegetaGlass", "instance", null);
                ReflectUtils.invokeMethod(vegetaObj, "setDebugMode", null);
            } catch (Exception e) {
                if (SdkConfig.instance().isAppContext()) {
                    // The logger is created only on this error path, not held as a static field.
                    Logger LOGGER = MWPLoggerFactory.getLogger(StatUtil.class);
                    LOGGER.error("MGVegetaGlass setDebugMode error.");
                }
            }
        }
    }
}
