/*
 * Implements Logger by reporting every level as disabled and ignoring every message, argument and
 * Throwable passed to it.
 */
package com.brivazo.slf4j.android.logger;

/** A logger that logs nothing. */
public class NopLogger implements Logger {
    /**
     * Callers that guard their work with an is*Enabled check skip that work here, since each check
     * returns false.
     */
    public boolean isTraceEnabled() { return false; }
    public boolean isDebugEnabled() { return false; }
    public boolean isInfoEnabled() { return false; }
    public boolean isWarnEnabled() { return false; }
    public boolean isErrorEnabled() { return false; }
    public void trace(String format, Object... args) { }
    public void debug(String format, Object... args) { }
    public void info(String format, Object... args) { }
    public void info(String msg, Throwable t) { }
    public void warn(String format, Object... args) { }
    public void error(String format, Object... args) { }
}
