/*
 * Holds one process-wide Context in a static field. setContext must run before getContext, which
 * throws IllegalStateException while the field is null.
 */
package com.brivazo.android.easycache;

import android.content.Context;

public final class DualCacheContextUtils {

    private static Context mContext = null;

    private DualCacheContextUtils() {
    }

    public static void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * Protected in a final class with a private constructor, so only code in this package can read
     * it.
     */
    protected static Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException(
                    "The context provided to this library is null. Please provide a proper context according the"
                            + " lifecycle of the application (you should provide the application context).");
        } else {
            return mContext;
        }
    }
}
