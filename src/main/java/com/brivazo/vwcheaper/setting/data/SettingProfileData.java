/*
 * Carries a couponToken string in the nested Result of an MGBaseData response, with both classes'
 * members kept by ProGuard.
 */
package com.brivazo.vwcheaper.setting.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class SettingProfileData extends MGBaseData {

    /**
     * Null until assigned; only the token inside has a non-null default.
     */
    public Result result;

    public SettingProfileData() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @KeepClassMembers
    public static class Result {
        /**
         * Starts as an empty string rather than null, so a freshly built Result can be read
         * without a null check.
         */
        public String couponToken = "";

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
