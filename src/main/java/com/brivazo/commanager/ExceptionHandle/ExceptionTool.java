package com.brivazo.commanager.ExceptionHandle;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Exception helpers of the component manager. */
public final class ExceptionTool {
    private ExceptionTool() {
    }

    /** The exception's stack trace, causes included, as text. */
    public static String getStringFromExce(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
