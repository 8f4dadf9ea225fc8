package com.brivazo.slf4j.android.logger;

/** Log levels, lowest first. */
public enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR
}
