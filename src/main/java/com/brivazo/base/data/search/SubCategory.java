package com.brivazo.base.data.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A category tab of the search index: its title, normal and selected icons, and its entries.
 */
public class SubCategory {

    private String title;
    private String icon;
    private String selected;
    private List<SubCategoriesItem> list;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelected() {
        return selected;
    }

    public List<SubCategoriesItem> getList() {
        if (list == null) {
            list = new ArrayList<SubCategoriesItem>();
        }
        return list;
    }
}
