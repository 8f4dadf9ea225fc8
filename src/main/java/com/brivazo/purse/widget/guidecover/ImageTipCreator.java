/*
 * Fluent holder for the guide tip's image URL, link URL, width and height; each setter returns
 * this so calls can chain, and GuideCover reads mImgUrl and mLinkUrl directly.
 */
package com.brivazo.purse.widget.guidecover;

public class ImageTipCreator
{
    public String mImgUrl = "";
    public String mLinkUrl = "";
    public int width = 0;
    public int height = 0;

    public ImageTipCreator setImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
        return this;
    }

    public ImageTipCreator setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
        return this;
    }

    public ImageTipCreator setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageTipCreator setHeight(int height) {
        this.height = height;
        return this;
    }
}
