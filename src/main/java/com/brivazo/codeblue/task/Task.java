/*
 * Base class for upload jobs. Each subclass shown here sets an integer type in initType, and
 * TaskDispatcher.dispatch switches on getTaskType to choose the cast and the extras.
 */
package com.brivazo.codeblue.task;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;

public abstract class Task implements Serializable {
    /**
     * Stays 0 until initType or setTaskType runs. A value of 0 matches no branch in dispatch.
     */
    private int taskType;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int type) {
        this.taskType = type;
    }

    public Task() {
        // never executed; only keeps a reference to BreakPreverified
        if  (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Subclasses call this from their constructors. It must set a type that dispatch handles (1, 2
     * or 3).
     */
    public abstract void initType();

}
