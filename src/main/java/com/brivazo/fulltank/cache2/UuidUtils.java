/*
 * Produces random identifiers: randomUuid returns a new random (version 4) UUID as its
 * 36-character hyphenated string.
 */
package com.brivazo.fulltank.cache2;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.UUID;

public class UuidUtils {
    public UuidUtils() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
