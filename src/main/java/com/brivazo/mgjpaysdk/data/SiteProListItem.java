package com.brivazo.mgjpaysdk.data;

/**
 * One of a bill's platform promotions: its id and the text that names it.
 */
public class SiteProListItem {
    private String id;
    private String info;

    public SiteProListItem(String id, String info) {
        this.id = id;
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }
}
