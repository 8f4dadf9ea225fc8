package com.brivazo.config;

/**
 * Shared by both storages. ConfigCenter treats an empty getString result as a missing value.
 */
interface BaseStorage {

    void save(ConfigGroups groups);

    boolean isReady();

    String getString(KeyPath path);
}
