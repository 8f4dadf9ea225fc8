/*
 * Turns a dotted version into a code of at most three characters by dropping every dot and keeping
 * the first three; null or empty input gives an empty string.
 */
package com.brivazo.mgjpfcommon.util;

import android.text.TextUtils;
import android.util.Log;

public class VersionUtils {

    public static String toShortVersion(String fullVersion) {
        String version = "";

        if (TextUtils.isEmpty(fullVersion)) {
            return version;
        }

        String tempVersion = fullVersion.replaceAll("\\.", "");
        try {
            // Math.min keeps short inputs in range: 10.2.1 gives 102 and 2.0 gives 20.
            version = tempVersion.substring(0, Math.min(tempVersion.length(), 3));
        } catch (Exception e) {
            Log.d("Version", "convert version error: ", e);
        }

        return version;
    }
}
