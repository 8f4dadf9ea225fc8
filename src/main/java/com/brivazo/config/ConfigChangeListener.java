package com.brivazo.config;

/** A listener of a config value that takes the old and new values untyped. */
public interface ConfigChangeListener extends ValueListener {
}
