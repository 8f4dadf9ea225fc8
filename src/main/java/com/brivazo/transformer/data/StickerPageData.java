/*
 * Holds a parsed server answer: result wraps a list of page categories, and each page carries its
 * own sticker list.
 */
package com.brivazo.transformer.data;

import com.bellano.model.MGBaseData;
import com.brivazo.transformersdk.data.StickerData;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker pages of a category as the server answers them: each page's id, name, cover, its
 * hot/new/login marks and its stickers.
 */
public class StickerPageData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<PageCategory> list;

        /**
         * Never returns null: a missing list is replaced by an empty one that is kept in the
         * field, so additions through the returned list stay.
         */
        public List<PageCategory> getList() {
            if (list == null) {
                list = new ArrayList<PageCategory>();
            }
            return list;
        }
    }

    public static class PageCategory {
        public int categoryId;
        public String name;
        public String cover;
        public boolean isHot;
        public boolean hasNew;
        public boolean needLogin;
        private List<StickerData> stickerList;

        /**
         * Unlike getList, this has no empty default and returns null when no list was set.
         */
        public List<StickerData> getStickerList() {
            return stickerList;
        }

        public void setStickerList(List<StickerData> stickerList) {
            this.stickerList = stickerList;
        }
    }
}
