/*
 * Lifecycle states; each AbstractQueue starts in NORMAL, read through getState.
 */
package com.brivazo.android.dispatchqueue;

public enum QueueState {
    NORMAL,
    DESTROYED
}
