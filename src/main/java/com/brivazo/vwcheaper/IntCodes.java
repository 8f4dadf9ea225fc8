/*
 * Declares int constants for 0 through 7 and 9 under CODE_ names, with 8 held by the field result.
 * As static final primitives they are inlined where used, so changing a value needs the callers
 * rebuilt.
 */
package com.brivazo.vwcheaper;

import com.brivazo.hotpatch.BreakPreverified;

public class IntCodes {

    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_7 = 7;

    public static final int CODE_9 = 9;

    /**
     * The only value in the 0 to 9 run without a CODE_ field.
     */
    public static final int result = 8;

    public IntCodes() {
        // Never runs; only references the hotpatch marker class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

}
