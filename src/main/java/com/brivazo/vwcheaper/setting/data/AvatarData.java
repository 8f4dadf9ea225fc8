/*
 * Response model extending MGBaseData that carries a single avatar string inside a nested Result
 * object.
 */
package com.brivazo.vwcheaper.setting.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import proguard.annotation.KeepClassMembers;

/**
 * ProGuard keeps the names of this class's members, including the public result field.
 */
@KeepClassMembers
public class AvatarData extends MGBaseData {

    /**
     * Stays null until something assigns it; unlike ImageResult, there is no lazy getter.
     */
    public Result result;

    public AvatarData() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    public static class Result {
        /**
         * Null on a new Result when nothing sets it.
         */
        public String avatar;

        public Result() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
