package com.bellano.api;

/**
 * A callback with the bytes of a download.
 */
public interface MGDyCallback extends Callback<byte[]> {
}
