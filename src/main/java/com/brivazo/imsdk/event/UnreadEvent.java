package com.brivazo.imsdk.event;

/**
 * The unread count of some conversation changed.
 */
public enum UnreadEvent {
    UNREAD_CNT_CHANGE
}
