/*
 * Groups permission name strings as constants in the nested permission class; neither class holds
 * state.
 */
package com.brivazo.vwcheaper;

import com.brivazo.hotpatch.BreakPreverified;

public final class Manifest {

    public Manifest() {
        //
        // References BreakPreverified; the value itself is unused.
        //
        try
        {
            Class<?> temp = BreakPreverified.class;
        }
        catch (Throwable e)
        {

        }
    }

    public static final class permission {
        /**
         * Static final String constants are copied into calling classes at compile time, so a
         * change here reaches callers only after they are recompiled.
         */
        public static final java.lang.String MIPUSH_RECEIVE = "com.brivazo.vwcheaper.permission.MIPUSH_RECEIVE";
        public static final java.lang.String vwcheaper = "getui.permission.GetuiService.com.brivazo.vwcheaper";
        public permission() {
            //
            // References BreakPreverified; the value itself is unused.
            //
            try
            {
                Class<?> temp = BreakPreverified.class;
            }
            catch (Throwable e)
            {

            }
        }
    }
}
