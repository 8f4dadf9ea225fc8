/*
 * Returns the adapter cached under a logger name, and creates and caches one on a miss.
 */
package com.brivazo.slf4j.android.logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands out one {@link AndroidLoggerAdapter} a name. */
public class AndroidLoggerFactory implements LoggerFactory {
    private final Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

    @Override
    public Logger getLogger(String name) {
        // A null name is cached under the empty name, and the adapter gets that empty name as
        // well.
        String key = name == null ? "" : name;
        Logger logger = loggers.get(key);
        if (logger == null) {
            logger = new AndroidLoggerAdapter(key);
            loggers.put(key, logger);
        }
        return logger;
    }
}
