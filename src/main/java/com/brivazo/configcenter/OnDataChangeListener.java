package com.brivazo.configcenter;

/**
 * Told when the config value under a key changes, with its new value.
 */
public interface OnDataChangeListener {
    void onDataChange(String key, Object value);
}
