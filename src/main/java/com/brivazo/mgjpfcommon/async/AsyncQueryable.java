package com.brivazo.mgjpfcommon.async;

/**
 * A poll answer that tells whether the server has finished.
 */
public interface AsyncQueryable {
    boolean isAsyncQueryDone();
}
