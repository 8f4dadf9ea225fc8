package com.brivazo.v2.waterfall.goodswaterfall.api;

/**
 * A tag image on a goods cell, with its size.
 */
public class TagListItem {
    public String img;
    public int w;
    public int h;

    public String getImg() {
        return img == null ? "" : img;
    }
}
