/*
 * Gives one shared instance whose getLoggerFactory asks StaticLoggerBinder's singleton again on
 * each call.
 */
package com.brivazo.slf4j.android.logger;

/** Holds the factory bound by {@link StaticLoggerBinder}. */
public class LoggerManager {
    private static final LoggerManager INSTANCE = new LoggerManager();

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    public LoggerFactory getLoggerFactory() {
        // The binder's factory must implement LoggerFactory, or this cast throws
        // ClassCastException.
        return (LoggerFactory) StaticLoggerBinder.getSingleton().getLoggerFactory();
    }
}
