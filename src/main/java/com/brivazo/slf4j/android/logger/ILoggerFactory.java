/*
 * Declares how a Logger is looked up by its name.
 */
package com.brivazo.slf4j.android.logger;

public interface ILoggerFactory {
    Logger getLogger(String name);
}
