package com.brivazo.uikit.autoscroll.model;

/**
 * One picture of a banner: its address (or a drawable resource), its size, and the route it opens.
 */
public class ImageData {

    public String img;
    public String link;
    private int w;
    private int h;
    private int imgRes;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getImgRes() {
        return imgRes;
    }
}
