/*
 * Holds event code strings in four static nested groups, Base, Low, Mid and High, whose only
 * members are constants and a constructor. Each code is its number zero-padded to nine digits, so
 * code8 is "000000008" and code17 is "000000017". The numbers 3 through 17 each appear in exactly
 * one group, and code17 sits in EventCodesBase rather than after code16 in EventCodesHigh.
 */
package com.brivazo.goevent;

import com.brivazo.hotpatch.BreakPreverified;

public class GoEventCodes {

    /**
     * Boolean.FALSE unboxes to false, so this block never executes. The same pattern repeats in
     * every constructor here.
     */
    public GoEventCodes() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }


    public static class EventCodesBase {
        /**
         * These are compile-time constant strings, so their values are inlined into any code that
         * reads them, and changing one needs those callers rebuilt.
         */
        public static final String code3 = "000000003";
        public static final String code4 = "000000004";
        public static final String code5 = "000000005";
        public static final String code6 = "000000006";
        public static final String code7 = "000000007";
        public static final String code17 = "000000017";

        public EventCodesBase() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }


    public static class EventCodesLow {
        public static final String code8 = "000000008";

        public EventCodesLow() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }


    public static class EventCodesMid {
        public static final String code9 = "000000009";
        public static final String code10 = "000000010";

        public EventCodesMid() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }


    public static class EventCodesHigh {
        public static final String code11 = "000000011";
        public static final String code12 = "000000012";
        public static final String code13 = "000000013";
        public static final String code14 = "000000014";
        public static final String code15 = "000000015";
        public static final String code16 = "000000016";

        public EventCodesHigh() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}
