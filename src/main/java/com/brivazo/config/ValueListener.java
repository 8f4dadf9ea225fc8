package com.brivazo.config;

/**
 * Told on the main thread when a config value changes: its key, the value before and the new one.
 */
public interface ValueListener<T> {
    void onChange(KeyPath key, T oldVal, T newVal);
}
