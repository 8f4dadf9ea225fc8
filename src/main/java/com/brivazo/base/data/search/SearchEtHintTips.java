package com.brivazo.base.data.search;

/**
 * A hint for the empty search box: the text shown (info), and the title and result path that a
 * search with the empty box uses.
 */
public class SearchEtHintTips {

    private String info;
    private String title;
    private String url;

    public String getInfo() {
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
