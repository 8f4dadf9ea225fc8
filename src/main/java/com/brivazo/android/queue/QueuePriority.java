/*
 * Dispatch levels; GlobalDispatcher drains them in their declared order.
 */
package com.brivazo.android.queue;

public enum QueuePriority {
    HIGH,
    DEFAULT,
    LOW,
    BACK_GROUND
}
