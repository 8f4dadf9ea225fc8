/*
 * Wraps the category list reply. Unlike the other models here, its getters store nothing. A
 * missing result or list yields a new empty object on every call, so anything added to it is lost.
 */
package com.brivazo.search.index.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.data.search.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class MGCategoriesData extends MGBaseData {

    private Result result;

    public Result getResult() {
        if (result != null) {
            return result;
        }

        return new Result();
    }

    public static class Result {
        private List<SubCategory> categories;

        public List<SubCategory> getCategories() {
            if (categories != null) {
                return categories;
            }

            return new ArrayList<SubCategory>();
        }
    }
}
