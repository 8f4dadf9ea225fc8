package com.brivazo.transformer.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker categories as the server answers them: each category's id, title and cover.
 */
public class StickerCategoryData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Category> list;

        public List<Category> getList() {
            if (list == null) {
                list = new ArrayList<Category>();
            }
            return list;
        }
    }

    public static class Category {
        public int categoryId;
        public String title;
        public String cover;
    }
}
