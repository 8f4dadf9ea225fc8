package com.brivazo.xiaodian.event;

/**
 * Posted on the event bus when a shop's information was saved, so that pages showing it update.
 */
public class ShopUpdateEvent {
    public final String shopId;

    public ShopUpdateEvent(String shopId) {
        this.shopId = shopId;
    }
}
