package com.brivazo.wtpipeline;

/** Something a running pipeline cancels when it is canceled. */
public interface Cancelable {
    void cancel();
}
