package com.bellano.api;

/**
 * A callback with the whole body of the answer, unchecked.
 */
public interface RawCallback extends Callback<String> {
}
