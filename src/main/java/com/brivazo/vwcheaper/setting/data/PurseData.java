/*
 * Wraps a single boolean flag, isSet, in the nested Result of an MGBaseData response.
 */
package com.brivazo.vwcheaper.setting.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class PurseData extends MGBaseData {

    /**
     * Stays null until assigned, so read result.isSet only after checking it.
     */
    public Result result;

    public PurseData() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    public static class Result {
        /**
         * False on a newly constructed Result.
         */
        public boolean isSet;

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
