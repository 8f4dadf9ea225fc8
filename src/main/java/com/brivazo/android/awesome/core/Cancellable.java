package com.brivazo.android.awesome.core;

/** Stops a started piece of work. */
public interface Cancellable {
    void cancel();
}
