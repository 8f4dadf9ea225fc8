package com.brivazo.mgjpfbasesdk.data;

/**
 * The user's real-name authentication: whether done, with the name and certificate number; the
 * page's text about it and its banner (picture, size, link).
 */
public class PFRealNameInfo {
    public boolean isRealName;
    public String realName;
    public String certNo;
    public String content;
    private String img;
    private int w;
    private int h;
    private String link;

    public String getImg() {
        return img;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public String getLink() {
        return link;
    }
}
