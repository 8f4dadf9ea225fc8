package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.List;

/**
 * The emoji tabs the server offers: each tab's group, its version and where its package is (with
 * the package's MD5).
 */
public class EmojiConfigMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public List<TabConfig> tabconfigs;
    }

    public static class TabConfig {
        public int tabId;
        public int groupId;
        public int groupVersion;
        public String downloadUrl;
        public String md5;

        /** One tab a group's version, as EmojiHelper merges the tabs it has with those it reads. */
        @Override
        public boolean equals(Object o) {
            return o instanceof TabConfig && ((TabConfig) o).groupId == groupId
                    && ((TabConfig) o).groupVersion == groupVersion;
        }

        @Override
        public int hashCode() {
            return groupId * 31 + groupVersion;
        }
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
