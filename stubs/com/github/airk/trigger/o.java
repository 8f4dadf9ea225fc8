// Stand-in for the Trigger job library (com.github.airk.trigger, not served): where a job's action runs.
package com.github.airk.trigger;

public enum o {
    MAIN, BACKGROUND
}
