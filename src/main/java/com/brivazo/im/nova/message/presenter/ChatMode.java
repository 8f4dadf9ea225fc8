package com.brivazo.im.nova.message.presenter;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Declaration order fixes ordinal(). Reordering or inserting constants changes those values.
 */
public enum ChatMode {
    CONTACT,
    SHARE,
    TALK;

    ChatMode() {
        // Never runs; keeps a reference to BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }
}
