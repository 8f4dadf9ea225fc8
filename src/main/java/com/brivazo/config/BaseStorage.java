package com.brivazo.config;

/**
 * Shared by both storages. ConfigCenter treats an empty getString2 result as a missing value.
 */
interface BaseStorage {

    void save(ConfigGroups groups);

    boolean isReady();

    String getString2(KeyPath path);
}
