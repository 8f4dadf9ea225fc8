package com.bellano.api;

/**
 * A screen that keeps the ids of the requests it sent, to cancel them when it closes.
 */
public interface RequestTracker {

    void addIdToQueue(Integer id);
}
