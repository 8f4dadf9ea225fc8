/*
 * Execution modes a queue reports through getType; CustomQueue creation takes one.
 */
package com.brivazo.android.dispatchqueue;

public enum QueueType {
    SERIAL,     // 串行
    CONCURRENT, // 并发
}
