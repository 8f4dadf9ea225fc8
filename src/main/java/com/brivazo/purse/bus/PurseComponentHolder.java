/*
 * Keeps one PurseComponent in a static field, built lazily on the first getComponent call from the
 * base component held by BaseComponentHolder and a new PurseModule.
 */
package com.brivazo.purse.bus;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;

public class PurseComponentHolder {

    private static PurseComponent instance;

    public PurseComponentHolder() {
        // never runs; references BreakPreverified for the hot patch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Package-private hook that replaces the component. A later getComponent returns it, and
     * passing null makes the next call build a fresh one.
     */
    static void setComponent(PurseComponent component) {
        instance = component;
    }

    public static PurseComponent getComponent() {
        if (instance == null) {
            instance = PurseComponentImpl.builder()
                    .setBaseComponent(BaseComponentHolder.getComponent())
                    .setPurseModule(new PurseModule())
                    .build();
        }
        return instance;
    }
}
