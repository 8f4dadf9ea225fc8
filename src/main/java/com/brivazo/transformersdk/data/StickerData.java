package com.brivazo.transformersdk.data;

import com.brivazo.transformersdk.data.internal.Inset;

import java.io.Serializable;

/**
 * A sticker: its id and type (0 plain, 1 signal, 2 text), picture and thumbnail, the text of a
 * signal sticker with its colour and sizes, the insets of its content and stretch areas, and where
 * it stands on a picture (translation as fractions of the picture, scale, degree, flip).
 */
public class StickerData implements Serializable, Cloneable {
    public int id;
    public int stickerId;
    public int type;
    public String name;
    public String img;
    public String thumb;
    public String signal;
    public String textColor;
    public int maxTextSize;
    public int minTextSize;
    public String defaultText;
    public int defaultTextSize;
    public float translateX;
    public float translateY;
    public float scale = 1f;
    public float degree;
    public boolean isHFlipped;
    private Inset contentInset;
    private Inset stretchInset;

    public Inset getContentInset() {
        return contentInset;
    }

    public void setContentInset(Inset contentInset) {
        this.contentInset = contentInset;
    }

    public Inset getStretchInset() {
        return stretchInset;
    }

    public void setStretchInset(Inset stretchInset) {
        this.stretchInset = stretchInset;
    }

    @Override
    public StickerData clone() {
        try {
            return (StickerData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
