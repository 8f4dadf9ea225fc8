/*
 * Holds network settings: a synchronous timeout value and two enums that each map a request kind
 * for tags or stickers to its endpoint string, which is read back through getValue.
 */
package com.brivazo.transformer.network;

public class NetWorkConst {

    /**
     * 10 * 1000 is computed as an int, giving 10000, and then widened to long.
     */
    public static final long HTTP_SYNC_TIMEOUT = 10 * 1000;

    /**
     * Each constant fixes its endpoint at construction. The BRIVAZO and XIAODIAN entries use
     * different hosts and path prefixes for the same pair of tags and tag paths.
     */
    public static enum REQUEST_TAG {

        BRIVAZO_TAG_CATEGORY("http://www.main.example/nmapi/util/v1/tagimage/tags"),
        BRIVAZO_TAG_DATA("http://www.main.example/nmapi/util/v1/tagimage/tag"),
        XIAODIAN_TAG_CATEGORY("http://shop.main.example/app/util/v1/tagimage/tags"),
        XIAODIAN_TAG_DATA("http://shop.main.example/app/util/v1/tagimage/tag");

        private String value;

        private REQUEST_TAG(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Same shape as REQUEST_TAG, with a category path and a subcategory path for each host.
     * BRIVAZO is on v4 and XIAODIAN is on v1.
     */
    public static enum REQUEST_STICKER {

        BRIVAZO_STICKER_CATEGORY(
                "http://www.main.example/nmapi/util/v4/sticker/category"),
        BRIVAZO_STICKER_PAGE_CATEGORY(
                "http://www.main.example/nmapi/util/v4/sticker/subcategory"),
        XIAODIAN_STICKER_CATEGORY(
                "http://shop.main.example/app/util/v1/sticker/category"),
        XIAODIAN_STICKER_PAGE_CATEGORY(
                "http://shop.main.example/app/util/v1/sticker/subcategory");

        private String value;

        private REQUEST_STICKER(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
