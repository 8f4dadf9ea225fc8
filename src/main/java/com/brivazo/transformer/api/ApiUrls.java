/*
 * Holds the endpoint addresses for tag and sticker requests and the default timeout used by
 * blocking calls. Each enum keeps a category endpoint and a detail endpoint for the BRIVAZO and
 * XIAODIAN families. Callers pass a constant, and its getValue result becomes the request URL.
 */
package com.brivazo.transformer.api;

public class ApiUrls {

    /**
     * 10 * 1000 gives 10000 ms, the wait limit for every blocking request in StickerApi and
     * TagApi.
     */
    public static final long DEFAULT_TIMEOUT_MS = 10 * 1000;

    public enum TagUrl {
        BRIVAZO_TAG_CATEGORY("http://www.shop.example/nmapi/util/v1/tagimage/tags"),
        BRIVAZO_TAG_DATA("http://www.shop.example/nmapi/util/v1/tagimage/tag"),
        XIAODIAN_TAG_CATEGORY("http://store.shop.example/app/util/v1/tagimage/tags"),
        XIAODIAN_TAG_DATA("http://store.shop.example/app/util/v1/tagimage/tag");

        private String value;

        private TagUrl(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum StickerUrl {
        BRIVAZO_STICKER_CATEGORY("http://www.shop.example/nmapi/util/v4/sticker/category"),
        BRIVAZO_STICKER_PAGE_CATEGORY("http://www.shop.example/nmapi/util/v4/sticker/subcategory"),
        XIAODIAN_STICKER_CATEGORY("http://store.shop.example/app/util/v1/sticker/category"),
        XIAODIAN_STICKER_PAGE_CATEGORY("http://store.shop.example/app/util/v1/sticker/subcategory");

        private String value;

        private StickerUrl(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
