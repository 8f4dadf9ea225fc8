/*
 * Declares a single no-argument callback, onEmpty, for implementers.
 */
package com.brivazo.search.index.listener;

public interface OnEmptyListener {
    void onEmpty();
}
