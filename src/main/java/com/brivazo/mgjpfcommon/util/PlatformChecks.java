package com.brivazo.mgjpfcommon.util;

import android.content.pm.ApplicationInfo;

import com.ixronex.utils.ApplicationHolder;

/**
 * What the running platform supports.
 */
public class PlatformChecks {
    /** Whether the page proxies of ViewFactories are used instead of the plain page tracking. */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isPageEventDisabled() {
        return false;
    }

    public static boolean isDebug() {
        try {
            return (ApplicationHolder.getInstance().getApplication().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
