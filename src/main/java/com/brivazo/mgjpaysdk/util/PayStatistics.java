package com.brivazo.mgjpaysdk.util;

import com.brivazo.utils.MGVegetaGlass;

/**
 * The cashier desk's statistics events, sent through the app's event pipe.
 */
public class PayStatistics {
    public static void event(String eventId) {
        MGVegetaGlass.instance().event(eventId);
    }

    public static void eventWithValue(String eventId, String key, Object value) {
        MGVegetaGlass.instance().event(eventId, key, String.valueOf(value));
    }
}
