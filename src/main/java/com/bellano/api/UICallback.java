package com.bellano.api;

/**
 * A callback on the UI thread with the answer parsed into the data class the caller names.
 */
public interface UICallback<T> extends Callback<T> {
}
