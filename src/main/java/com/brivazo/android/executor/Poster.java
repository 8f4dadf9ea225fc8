/*
 * Single method for handing off a Runnable; ExecutorFactory.newPoster supplies the implementation.
 */
package com.brivazo.android.executor;

public interface Poster {
    void post(Runnable runnable);
}
