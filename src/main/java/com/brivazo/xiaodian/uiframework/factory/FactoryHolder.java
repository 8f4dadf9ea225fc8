package com.brivazo.xiaodian.uiframework.factory;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.uiframework.HeaderViewFactory;

/**
 * Process-wide holder for the header view factory: the last setFactory call wins, and until one
 * is made (or after null is set) the default factory serves, as ShopSdkConfiger does.
 */
public class FactoryHolder {
    private static HeaderViewFactory factory;

    public FactoryHolder() {
        // 引用 BreakPreverified，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static void setFactory(HeaderViewFactory fac) {
        factory = fac;
    }

    public static HeaderViewFactory getFactory() {
        if (factory == null) {
            factory = new DefaultViewFactory();
        }
        return factory;
    }
}
