/*
 * Holds the goods parameters in two parts, the size rule and the info set. Every getter in it
 * creates and keeps an empty part or list when its field is null, so readers never get null from
 * them. Only the InfoTable rows keep nullable key and value strings.
 */
package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods' parameters: the size rule (a text, tables and pictures) and the info set of
 * key-value rows with its pictures.
 */
public class GoodsParamsData {
    private Rule rule;
    private Info info;

    public Rule getRule() {
        if (rule == null) {
            rule = new Rule();
        }
        return rule;
    }

    public Info getInfo() {
        if (info == null) {
            info = new Info();
        }
        return info;
    }

    public static class Rule {
        public String desc;
        /**
         * Three levels deep, a list of tables, each a list of rows of cell texts; for example,
         * tables.get(0).get(1).get(2) is the third cell of the second row of the first table.
         */
        private List<List<List<String>>> tables;
        private List<String> images;

        public List<List<List<String>>> getTables() {
            if (tables == null) {
                tables = new ArrayList<List<List<String>>>();
            }
            return tables;
        }

        /**
         * The getter is singular but returns the whole images list.
         */
        public List<String> getImage() {
            if (images == null) {
                images = new ArrayList<String>();
            }
            return images;
        }
    }

    public static class Info {
        private List<InfoTable> set;
        private List<String> images;

        public List<InfoTable> getSet() {
            if (set == null) {
                set = new ArrayList<InfoTable>();
            }
            return set;
        }

        public List<String> getImage() {
            if (images == null) {
                images = new ArrayList<String>();
            }
            return images;
        }
    }

    /**
     * One key-value row of the info set; both strings may be null and have no setters.
     */
    public static class InfoTable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
