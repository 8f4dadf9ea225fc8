/*
 * Writes messages to the Android log under one tag and one minimum level, each message prefixed
 * with the adapter's name. The tag and level are static, so every adapter shares them. Each level
 * method hands its message to log. log drops messages below the set level, fills "{}" placeholders
 * from the arguments in order, and appends the stack trace of a trailing Throwable that no
 * placeholder used.
 */
package com.brivazo.slf4j.android.logger;

import android.util.Log;

/** Logs to android.util.Log under one tag, at or above the level set for all adapters. */
public class AndroidLoggerAdapter implements Logger {
    private static volatile String tag = "MWP";
    /**
     * Until setLevel is called, only error messages are written.
     */
    private static volatile Level level = Level.ERROR;
    private final String name;

    public AndroidLoggerAdapter(String name) {
        this.name = name;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    private static boolean enabled(Level l) {
        // Compares positions in Level's order: with level WARN, WARN and ERROR pass while TRACE,
        // DEBUG and INFO return false.
        return l.ordinal() >= level.ordinal();
    }

    public boolean isTraceEnabled() { return enabled(Level.TRACE); }
    public boolean isDebugEnabled() { return enabled(Level.DEBUG); }
    public boolean isInfoEnabled() { return enabled(Level.INFO); }
    public boolean isWarnEnabled() { return enabled(Level.WARN); }
    public boolean isErrorEnabled() { return enabled(Level.ERROR); }

    public void trace(String format, Object... args) { log(Level.TRACE, Log.VERBOSE, format, args); }
    public void debug(String format, Object... args) { log(Level.DEBUG, Log.DEBUG, format, args); }
    public void info(String format, Object... args) { log(Level.INFO, Log.INFO, format, args); }
    /**
     * The Throwable travels as the only argument. If msg holds a "{}", that placeholder takes it
     * as text and no stack trace is added; otherwise the stack trace is appended.
     */
    public void info(String msg, Throwable t) { log(Level.INFO, Log.INFO, msg, t); }
    public void warn(String format, Object... args) { log(Level.WARN, Log.WARN, format, args); }
    public void error(String format, Object... args) { log(Level.ERROR, Log.ERROR, format, args); }

    private void log(Level l, int priority, String format, Object... args) {
        if (!enabled(l)) {
            return;
        }
        StringBuilder sb = new StringBuilder(name).append(": ");
        String text = format == null ? "null" : format;
        int argIndex = 0;
        int from = 0;
        // Each pass finds the next "{}" at or after from, copies the text before it and the next
        // argument, then moves past the placeholder. The loop stops when either placeholders or
        // arguments run out, so "a {} b {}" with the argument 1 gives "a 1 b {}", and surplus
        // arguments are dropped.
        for (int at; (at = text.indexOf("{}", from)) >= 0 && args != null && argIndex < args.length; from = at + 2) {
            sb.append(text, from, at).append(args[argIndex++]);
        }
        sb.append(text.substring(from));
        // A last argument counts as the Throwable only when no placeholder used it: for "failed
        // {}" with (id, ex), id fills the placeholder and ex's stack trace is appended.
        Throwable t = args != null && args.length > argIndex && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        if (t != null) {
            sb.append('\n').append(Log.getStackTraceString(t));
        }
        Log.println(priority, tag, sb.toString());
    }
}
