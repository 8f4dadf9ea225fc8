package com.brivazo.imsdk.event;

/**
 * The conversation list's changes: loaded from the database, synced with the server, changed.
 */
public enum SessionEvent {
    LOAD_LOCAL_DATA_OK,
    LOAD_LOCAL_DATA_ERROR,
    SYNC_NET_DATA_OK,
    SYNC_NET_DATA_ERROR,
    NEED_REFRESH
}
