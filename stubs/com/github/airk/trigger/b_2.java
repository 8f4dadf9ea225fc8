// Stand-in for the Trigger job library (com.github.airk.trigger, not served): a job's action.
package com.github.airk.trigger;

public abstract class b_2 {
    protected abstract void pX();
}
