package com.brivazo.base.data;

/** A banner: its picture and the link it opens. */
public class Banner {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
