/*
 * A picture with its width, height and the link it opens.
 */
package com.brivazo.base.data;

public class Image {
    private String img;

    public String getImg() {
        return img;
    }
    public int w;
    public int h;
    public String link;
}
