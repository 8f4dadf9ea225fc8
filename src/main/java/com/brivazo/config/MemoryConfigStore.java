/*
 * Keeps configuration groups in memory, in a concurrent map from a group key to a ConfigGroup that
 * holds the group's entity and weakly held listeners. clearListeners reloads everything from the
 * LocalStorage snapshot and marks the store ready. save hands server data to local storage first
 * and then applies DELETE and MODIFY actions to the map. A value is read by taking key.first() as
 * the group and resolving the full key inside that group's JSON. After a load or a save, each live
 * ConfigValue registered on a changed group is pushed its current value.
 */
package com.brivazo.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程安全的保存在内存中的配置数据
 */
class MemoryConfigStore implements CachedStorage {
    private Context mContext;
    private ValueResolver<JsonElement, String> parser;
    /**
     * Keyed by key.first(); a group can exist with a null item when register created it only to
     * hold listeners.
     */
    private ConcurrentHashMap<KeyPath, ConfigGroup> groups;
    /**
     * Reported by getSourceName; starts at "0" and is replaced only by a non-empty version from a
     * save or a snapshot.
     */
    private volatile String version = "0";
    private LocalStorage localStore;
    /**
     * Set false at the start of clearListeners and true only after a snapshot with a group map has
     * been applied.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    MemoryConfigStore(Context context, LocalStorage localStore) {
        this.mContext = context;
        this.localStore = localStore;
        this.parser = new DefaultValueParser();
        groups = new ConcurrentHashMap<>(10);
    }

    @Override
    public String getString(KeyPath key) {
        // Only key.first() selects the group; the whole key is then resolved by the parser inside
        // that group's JSON.
        if (key == null || key.first() == null) {
            return "";
        }
        KeyPath groupKey = key.first();
        if (TextUtils.isEmpty(groupKey.getPath())) {
            return "";
        }
        ConfigGroup group = groups.get(groupKey);
        // A missing group and a listener-only placeholder both read as an empty string.
        if (group == null || group.item == null) {
            return "";
        }
        JsonElement json = group.item.getData();
        return parser.resolve(key, json);
    }

    @Override
    public boolean isReady() {
        return loaded.get();
    }

    /**
     * 同步数据到文件，并且保存在内存中
     */
    @Override
    public void save(ConfigGroups serverData) {
        if (serverData == null) {
            Log.w(getClass().getName(), "server version is empty");
            return;
        }

        // 首先同步到文件
        localStore.save(serverData);

        // 然后更新到内存中
        if (TextUtils.isEmpty(serverData.version)) {
            Log.w(getClass().getName(), "server version is empty");
        } else {
            version = serverData.version;
        }
        // Local storage has already received the data, so a payload with no group map only updates
        // the version.
        if (serverData.groups == null) {
            return;
        }

        List<ConfigGroup> changed = new ArrayList<>();
        for (Map.Entry<String, GroupEntity> item : serverData.groups.entrySet()) {
            String path = item.getKey();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            GroupEntity server = item.getValue();
            if (server == null) {
                continue;
            }

            // The lookup goes through KeyPath's equals and hashCode, as with any ConcurrentHashMap
            // key.
            KeyPath groupKey = KeyPath.parse(path);
            ConfigGroup local = groups.get(groupKey);
            String action = server.action;
            // A deleted group is added to changed before removal; notifyListeners then calls
            // getString, which no longer finds the group, so its listeners receive an empty
            // string.
            if ("DELETE".equalsIgnoreCase(action)) { // 删除操作
                if (local == null) {
                    continue;
                }
                changed.add(local);
                groups.remove(groupKey);
            } else if ("MODIFY".equalsIgnoreCase(action)) { // 修改操作
                if (!server.isValid()) {
                    continue;
                }
                if (local == null) {
                    // If this call inserted the group, it is new and has no listeners yet, so it
                    // is not notified; if another thread inserted first, that group is updated
                    // below.
                    local = groups.putIfAbsent(groupKey, new ConfigGroup(server));
                    if (local == null) {
                        continue;
                    }
                }
                // A placeholder created by register ends up here, so listeners registered before
                // the data arrived are notified now.
                local.item = server;
                changed.add(local);
            } else {
                // Unknown actions are logged and skipped without touching the map.
                Log.w(getClass().getName(), "unsupported action code "
                        + action + " in group key " + groupKey.getPath());
            }
        }
        notifyListeners(changed);
    }

    /**
     * 所有内存中的配置均从本地文件中初始化
     */
    @Override
    public void clearListeners() {
        // Reloads the map from local storage; isReady stays false when the snapshot or its group
        // map is null, because the method returns before loaded is set.
        loaded.set(false);
        ConfigGroups data = localStore.getSnapshot();
        if (data == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.version)) {
            version = data.version;
        }

        if (data.groups == null) {
            return;
        }
        List<ConfigGroup> changed = new ArrayList<>();
        // Unlike save, entries are applied with no action or validity check, and every existing
        // group, placeholders included, gets the new item and is notified.
        for (Map.Entry<String, GroupEntity> item : data.groups.entrySet()) {
            GroupEntity server = item.getValue();
            KeyPath groupKey = KeyPath.parse(item.getKey());
            ConfigGroup local = groups.get(groupKey);
            if (local == null) {
                local = groups.putIfAbsent(groupKey, new ConfigGroup(server));
                if (local == null) {
                    continue;
                }
            }
            local.item = server;
            changed.add(local);
        }

        loaded.set(true);
        notifyListeners(changed);
    }

    /**
     * @return 当前的配置版本
     */
    @Override
    public String getSourceName() {
        return version;
    }

    @Override
    public void register(KeyPath key, ConfigValue field) {
        // Listeners hang on the group of key.first(), but the full key is kept so that each field
        // is sent the exact value it registered for.
        if (field == null || key == KeyPath.EMPTY || key == null || key.first() == null) {
            return;
        }
        KeyPath groupKey = key.first();
        if (TextUtils.isEmpty(groupKey.getPath())) {
            return;
        }
        ConfigGroup group = groups.get(groupKey);
        // An unknown group gets a placeholder with no data, so the field is notified once a save
        // or a reload supplies it; putIfAbsent returns the other thread's group if it was inserted
        // first.
        if (group == null) {
            ConfigGroup placeholder = new ConfigGroup(null);
            group = groups.putIfAbsent(groupKey, placeholder);
            if (group == null) {
                group = placeholder;
            }
        }
        group.addListener(key, field);
    }

    @Override
    public Map<KeyPath, String> getValues() {
        // Maps each group path to its entity's version and skips placeholders, which have no item.
        Map<KeyPath, String> result = new HashMap<>(10);
        for (Map.Entry<KeyPath, ConfigGroup> item : groups.entrySet()) {
            ConfigGroup group = item.getValue();
            if (group.item != null) {
                result.put(KeyPath.parse(item.getKey().getPath()), group.item.version);
            }
        }
        return result;
    }

    /**
     * For each changed group, under the group's lock (the same one addListener takes), pushes
     * getString of every registered key to each live field, dropping cleared weak references and
     * keys left with no fields.
     */
    private void notifyListeners(List<ConfigGroup> changedGroups) {
        for (ConfigGroup group : changedGroups) {
            synchronized (group) {
                ConcurrentHashMap<KeyPath, List<WeakReference<ConfigValue>>> listeners = group.listeners;
                if (listeners == null || listeners.size() == 0) {
                    continue;
                }
                for (Iterator<Map.Entry<KeyPath, List<WeakReference<ConfigValue>>>> iterator = listeners.entrySet().iterator();
                     iterator.hasNext(); ) {
                    Map.Entry<KeyPath, List<WeakReference<ConfigValue>>> item = iterator.next();
                    List<WeakReference<ConfigValue>> fields = item.getValue();
                    if (fields == null || fields.size() == 0) {
                        iterator.remove();
                        continue;
                    }
                    for (Iterator<WeakReference<ConfigValue>> refIterator = fields.iterator(); refIterator.hasNext(); ) {
                        WeakReference<ConfigValue> ref = refIterator.next();
                        ConfigValue field = ref.get();
                        if (field == null) {
                            refIterator.remove();
                            continue;
                        }
                        // The value is read through getString, so the field gets the group's
                        // current state, which is an empty string for a deleted group.
                        field.update(getString(item.getKey()));
                    }
                    if (fields.size() == 0) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * item holds the latest entity, or null for a placeholder; listeners map full key paths to
     * weak references so that registered fields can still be garbage-collected.
     */
    private static class ConfigGroup {
        GroupEntity item;
        ConcurrentHashMap<KeyPath, List<WeakReference<ConfigValue>>> listeners;

        ConfigGroup(GroupEntity item) {
            this.item = item;
        }

        /**
         * Synchronized on the group so that additions do not overlap with notifyListeners
         * iterating over and pruning the same lists.
         */
        synchronized void addListener(KeyPath key, ConfigValue field) {
            if (listeners == null) {
                listeners = new ConcurrentHashMap<>(1);
            }
            List<WeakReference<ConfigValue>> fields = listeners.get(key);
            if (fields == null) {
                fields = new ArrayList<>(1);
                listeners.put(key, fields);
            }
            // A field registered twice under one key is held twice and updated twice.
            fields.add(new WeakReference<>(field));
        }
    }
}
