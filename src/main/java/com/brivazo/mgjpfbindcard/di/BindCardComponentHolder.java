/*
 * Keeps one process-wide BindCardComponent, built lazily from a new BindCardModule and the
 * component that BaseComponentHolder returns.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;

public class BindCardComponentHolder {

    private static BindCardComponent component;

    public BindCardComponentHolder() {
        // Never executed; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Builds the component on the first call only and returns the cached instance afterwards, so
     * every caller shares the same card-scoped objects.
     */
    public static BindCardComponent getComponent() {
        if (component == null) {
            component = DaggerBindCardComponent.builder()
                    .setCardModule(new BindCardModule())
                    .setBaseComponent(BaseComponentHolder.getComponent())
                    .build();
        }
        return component;
    }

    /**
     * Package-private hook that replaces the cached component. Passing null makes the next
     * getComponent build a new one.
     */
    static void setComponent(BindCardComponent component) {
        BindCardComponentHolder.component = component;
    }

}
