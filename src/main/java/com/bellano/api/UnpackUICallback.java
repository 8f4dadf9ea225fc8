package com.bellano.api;

/**
 * A callback with the answer's "result" as a JSON string, once its status has been checked.
 */
public interface UnpackUICallback extends Callback<String> {
}
