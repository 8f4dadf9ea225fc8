package com.brivazo.base.data.search;

/**
 * A hot word of the search index: its text, the result path it opens and an optional text colour.
 */
public class HotsData {

    private String title;
    private String url;
    private String color;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }
}
