/*
 * Defines a class whose constructor has no effect: it only names BreakPreverified.class inside a
 * branch that cannot execute.
 */
package com.garvebex;

import com.brivazo.hotpatch.BreakPreverified;

public class PlaceholderHolder {

    public PlaceholderHolder() {
        // Never runs; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
