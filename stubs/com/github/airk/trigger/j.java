// Stand-in for the Trigger job library (com.github.airk.trigger, not served): a job, its action with
// where it runs, the time after which it runs, and whether it outlives the app (not kept here).
package com.github.airk.trigger;

public class j {
    final b_2 action;
    o threadSpace = o.MAIN;
    long deadline;

    public j(b_2 action) {
        this.action = action;
    }

    public j a(o space) {
        threadSpace = space;
        return this;
    }

    public j q(long deadlineMillis) {
        deadline = deadlineMillis;
        return this;
    }

    public j F(boolean persist) {
        return this;
    }
}
