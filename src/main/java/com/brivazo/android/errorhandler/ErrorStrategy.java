/*
 * Contract for handling a throwable, allowed to rethrow any checked exception.
 */
package com.brivazo.android.errorhandler;

public interface ErrorStrategy {
    void handle(Throwable throwable) throws Exception;
}
