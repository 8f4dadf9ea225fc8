/*
 * Turns a throwable's printed stack trace, including any causes, into a string. The eager
 * singleton holds no state, since the one method is static.
 */
package com.brivazo.codeblue.util;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {

    private static StackTraces INSTANCE;

    static {
        INSTANCE = new StackTraces();
    }

    public static StackTraces getInstance() {
        return INSTANCE;
    }

    private StackTraces() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // The StringBuffer only copies the text, so the result equals sw.toString().
        return new StringBuffer().append(sw.toString()).toString();
    }

}
