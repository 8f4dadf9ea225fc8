package com.brivazo.base.data.search;

/**
 * One entry of a search category: its title, image and the page it opens.
 */
public class SubCategoriesItem {

    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
