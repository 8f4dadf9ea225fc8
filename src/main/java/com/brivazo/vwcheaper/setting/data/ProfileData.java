/*
 * Describes a user profile carried by an MGBaseData response. It is a nested Result with text
 * fields such as avatar, uname, city and mobile, plus several integer fields.
 */
package com.brivazo.vwcheaper.setting.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import proguard.annotation.KeepClassMembers;

/**
 * ProGuard keeps the member names of both this class and its nested Result, since each carries the
 * annotation.
 */
@KeepClassMembers
public class ProfileData extends MGBaseData {

    /**
     * Null until assigned, so check it before reading any profile field.
     */
    public Result result;

    public ProfileData() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @KeepClassMembers
    public static class Result {
        public String avatar;
        public String uname;
        public String intro;
        public String city;
        public String province;
        public String birthday;
        public String mobile;
        /**
         * These int fields default to 0 and the String fields above default to null when nothing
         * sets them.
         */
        public int sex;
        public int effectScore;
        public int memberScore;
        public int cBuys;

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
