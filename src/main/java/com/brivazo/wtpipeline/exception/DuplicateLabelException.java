package com.brivazo.wtpipeline.exception;

/** Two valves of one pipeline carry the same label. */
public class DuplicateLabelException extends Exception {
    public DuplicateLabelException(String message) {
        super(message);
    }
}
