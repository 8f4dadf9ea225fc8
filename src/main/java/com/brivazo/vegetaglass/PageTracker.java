package com.brivazo.vegetaglass;

import android.content.Context;

import com.brivazo.logupload.MtaTracker;

/**
 * Tracker to track Pages
 */
public class PageTracker {

    /**
     * notify tracker page begin
     */
    @Deprecated
    public static void trackBeginPage(Context context, String label) {
        // Static forwarders to the MtaTracker instance obtained for the given context.
        MtaTracker.getInstance(context).trackBeginPage(context, label);
    }

    /**
     * notify tracker activity end page
     */
    @Deprecated
    public static void trackEndPage(Context context, String label) {
        MtaTracker.getInstance(context).trackEndPage(context, label);
    }
}
