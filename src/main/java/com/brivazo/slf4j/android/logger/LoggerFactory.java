package com.brivazo.slf4j.android.logger;

/** The factory that {@link LoggerManager} hands out. */
public interface LoggerFactory extends ILoggerFactory {
}
