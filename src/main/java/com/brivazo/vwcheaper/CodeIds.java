/*
 * Groups six-digit string codes "010017" through "010021" as constants. Each value repeats the
 * digits in its own field name, and the class keeps no state.
 */
package com.brivazo.vwcheaper;

import com.brivazo.hotpatch.BreakPreverified;

public class CodeIds {


    public static final String ID_010017 = "010017";

    public static final String ID_010018 = "010018";

    public static final String ID_010019 = "010019";

    public static final String ID_010020 = "010020";

    public static final String ID_010021 = "010021";

    public CodeIds() {
        // Never runs; only references the hotpatch marker class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

}
