/*
 * A mutable holder for one advert's image address, tap target and size. Fields default to empty
 * strings and zero, and each setter returns this so calls can be chained.
 */
package com.brivazo.purse.widget.advert;

import com.brivazo.hotpatch.BreakPreverified;

public class AdInfo {
    public String imageUrl = "";
    public String targetUrl = "";
    public int width = 0;
    public int height = 0;

    public AdInfo() {
        if (Boolean.FALSE) {
            Class localClass = BreakPreverified.class;
        }
    }

    public AdInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public AdInfo setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public AdInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public AdInfo setHeight(int height) {
        this.height = height;
        return this;
    }
}
