/*
 * Int payment-type constants, with TYPE_NONE as -1 and OTHER as 0, plus three marker annotations.
 */
package com.brivazo.mgjpaysdk.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PayTypes {
    public static final int TYPE_NONE = -1;

    public static final int OTHER = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;

    /**
     * These annotations have SOURCE retention and no members, so they are absent from compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceDef {
    }
}
