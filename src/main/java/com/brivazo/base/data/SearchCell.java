package com.brivazo.base.data;

import java.io.Serializable;

/**
 * One search word as the search screens show it: a tag of history, hot goods or hot users, or the
 * hint tip. Kept in saved state, so it is Serializable.
 */
public class SearchCell implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String url;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }
}
