package com.brivazo.purse;

/**
 * The wallet's resources under the names its widgets read them by.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class color {
        public static final int item_divider_color = R.color.item_divider_color;
    }
}
