/*
 * Holds styleable resource ids: one attribute id array and the index of its progress-class
 * attribute within that array.
 */
package com.brivazo.loginsdk;

import com.brivazo.hotpatch.BreakPreverified;

public final class R$styleable {
    /**
     * Index 0 selects the first id of the array below.
     */
    public static final int MGContextProperties_contextProgressClass = 0;
    public static final int[] MGContextProperties = { 2130772176, 2130772177, 2130772178 };

    public R$styleable() {
        if (Boolean.FALSE) {
            try {
                final Class cls = BreakPreverified.class;
            }
            catch (Throwable t) {}
        }
    }
}
