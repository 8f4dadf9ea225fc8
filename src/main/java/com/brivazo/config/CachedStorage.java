/*
 * Storage that also registers ConfigValue stubs by key path and exposes its values.
 */
package com.brivazo.config;

import java.util.Map;

interface CachedStorage extends BaseStorage {

    void register(KeyPath path, ConfigValue valueStub);

    String getSourceName();

    Map<KeyPath, String> getValues();

    void clearListeners();
}
