/*
 * Declares six-digit error-code strings as public constants, grouped by the prefixes 440, 441 and
 * 442. Each value repeats the digits in its name, so renumbering a constant means changing both.
 */
package com.brivazo.mgjpfcommon.nativeerror;

import com.brivazo.hotpatch.BreakPreverified;

public class ErrorCodes {
    /**
     * The 440 group holds only 001 and 002.
     */
    public static final String CODE_440001 = "440001";
    public static final String CODE_440002 = "440002";

    /**
     * The 441 group starts at 003 and runs without gaps up to 027 across the blocks below. There
     * is no 441001 or 441002 constant.
     */
    public static final String CODE_441003 = "441003";
    public static final String CODE_441004 = "441004";
    public static final String CODE_441005 = "441005";
    public static final String CODE_441006 = "441006";
    public static final String CODE_441007 = "441007";
    public static final String CODE_441008 = "441008";
    public static final String CODE_441009 = "441009";
    public static final String CODE_441010 = "441010";
    public static final String CODE_441011 = "441011";
    public static final String CODE_441012 = "441012";
    public static final String CODE_441013 = "441013";
    public static final String CODE_441014 = "441014";
    public static final String CODE_441015 = "441015";

    public static final String CODE_441016= "441016";
    public static final String CODE_441017 = "441017";
    public static final String CODE_441018 = "441018";
    public static final String CODE_441019 = "441019";
    public static final String CODE_441020 = "441020";
    public static final String CODE_441021 = "441021";
    public static final String CODE_441022 = "441022";
    public static final String CODE_441023 = "441023";

    public static final String CODE_441024 = "441024";
    public static final String CODE_441025 = "441025";

    public static final String CODE_441026= "441026";
    public static final String CODE_441027 = "441027";

    /**
     * The 442 group runs from 001 to 005, split over two blocks.
     */
    public static final String CODE_442001 = "442001";
    public static final String CODE_442002 = "442002";
    public static final String CODE_442003 = "442003";

    public static final String CODE_442004= "442004";
    public static final String CODE_442005 = "442005";

    /**
     * Instances carry no state, since every member is a static String. They can be passed straight
     * to String-typed parameters such as getErrorDetail(String) or the InputVerifyError
     * constructor. The guarded block never executes.
     */
    public ErrorCodes() {
        // references BreakPreverified for hot patching
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }
}
