package com.brivazo.config;

/** A listener of a typed config value. */
public interface ConfigListener<T> extends ValueListener<T> {
}
