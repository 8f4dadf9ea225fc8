/*
 * Parsed configuration payload: a version string plus group entities keyed by group name, with
 * sanitize producing a filtered copy fit for saving.
 */
package com.brivazo.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

class ConfigGroups {
    static final String DEFAULT_VERSION = "0";

    @SerializedName("version")
    String version = DEFAULT_VERSION;
    @SerializedName("groups")
    Map<String, GroupEntity> groups;

    ConfigGroups() {
    }

    /**
     * Returns a new object, never the input, keeping the version and only groups with a non-empty
     * name and a valid entity; for {"": g1, "a": valid, "b": invalid} only "a" survives.
     */
    public static ConfigGroups sanitize(ConfigGroups groups) {
        //  若 version 为空，或者没有 Group 数据，则不进行刷新
        if (groups == null || TextUtils.isEmpty(groups.version) || groups.groups == null || groups.groups.size() == 0) {
            return null;
        }

        ConfigGroups result = new ConfigGroups();
        //  refresh with latest version.
        result.version = groups.version;

        Map<String, GroupEntity> entityMap = new HashMap<>();
        for (Map.Entry<String, GroupEntity> entry : groups.groups.entrySet()) {
            //  丢弃无分组名的数据
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            //  获取当前需要处理的 Group 数据
            GroupEntity entity = entry.getValue();
            //  若当前 Group 的更新数据为空，则丢弃
            if (entity == null || !entity.isValid()) {
                continue;
            }
            entityMap.put(entry.getKey(), entity);
        }
        //  赋予有效的数据
        result.groups = entityMap;

        // Also null when every group was dropped, so callers get null for any payload with nothing
        // usable.
        return result.groups.size() == 0 ? null : result;
    }
}
