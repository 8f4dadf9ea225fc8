package com.brivazo.vegetaglass;

import java.util.HashMap;

/**
 * An error of the collection itself: the path where it happened and why.
 */
public class InvalidEvent extends Event {
    public String reason;

    @Override
    public String toString() {
        if (extra == null) {
            extra = new HashMap<String, Object>();
        }
        extra.put("reason", reason);
        return super.toString();
    }
}
