package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfcommon.di.AppComponentHolder;

public class BaseComponentHolder {
    static BaseComponent component;

    /** Builds the component over the common layer's on first use. */
    public static BaseComponent getComponent() {
        if (component == null) {
            component = BaseComponentImpl.builder()
                    .setCommonComponent(AppComponentHolder.getComponent())
                    .build();
        }
        return component;
    }
}
