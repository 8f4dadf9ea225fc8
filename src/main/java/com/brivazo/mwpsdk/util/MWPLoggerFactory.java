/*
 * Hands out loggers named after a class's full name from the factory bound in LoggerManager; the
 * no-argument form names the logger after this class.
 */
package com.brivazo.mwpsdk.util;

import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.slf4j.android.logger.LoggerManager;

/** The SDK's loggers, from the bound logger factory. */
public class MWPLoggerFactory {
    public static Logger getLogger(Class<?> clazz) {
        return LoggerManager.getInstance().getLoggerFactory().getLogger(clazz.getName());
    }

    public static Logger getLogger() {
        return getLogger(MWPLoggerFactory.class);
    }
}
