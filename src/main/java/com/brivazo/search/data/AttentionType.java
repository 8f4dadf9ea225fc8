/*
 * Lists two attention sources, each holding a fixed display label that getValue returns.
 */
package com.brivazo.search.data;

public enum AttentionType {
        CONTACT("手机通讯录"),
        WEIBO("新浪微博");

        private String value;

        AttentionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
