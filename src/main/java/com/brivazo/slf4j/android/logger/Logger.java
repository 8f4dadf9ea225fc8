package com.brivazo.slf4j.android.logger;

/**
 * A logger: messages take "{}" placeholders filled from the arguments in order; a trailing
 * Throwable argument is logged with its stack trace.
 */
public interface Logger {
    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void trace(String format, Object... args);

    void debug(String format, Object... args);

    void info(String format, Object... args);

    void info(String msg, Throwable t);

    void warn(String format, Object... args);

    void error(String format, Object... args);
}
