/*
 * Run states reported by getState; BaseExecutor starts each executor in NORMAL.
 */
package com.brivazo.android.executor;

public enum ExecutorState {
    NORMAL,
    DESTROYED
}
