/*
 * Holds fixed permission-name strings in the nested Permissions class. The outer class has no
 * constants or state of its own, so callers only read static fields and never need an instance.
 */
package com.brivazo.vwcheaper;

import com.brivazo.hotpatch.BreakPreverified;

public final class AppConstants {

    public AppConstants() {
        // Never runs; only references the hotpatch marker class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Static nested, so callers reach its fields as AppConstants.Permissions.X with no enclosing
     * instance.
     */
    public static final class Permissions {
        /**
         * Both permission names embed the package name com.brivazo.vwcheaper.
         */
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.brivazo.vwcheaper";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.brivazo.vwcheaper.permission.MIPUSH_RECEIVE";

        public Permissions() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

    }
}
