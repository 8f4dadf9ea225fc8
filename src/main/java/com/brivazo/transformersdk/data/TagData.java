package com.brivazo.transformersdk.data;

import java.io.Serializable;

/**
 * An icon tag on a picture: its view id, icon, text, where it points (x and y as percentages of
 * the picture) and whether it is flipped to the left.
 */
public class TagData implements Serializable, Cloneable {
    public int id;
    public String img;
    public String content;
    public float x;
    public float y;
    public boolean flipped;

    @Override
    public TagData clone() {
        try {
            return (TagData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
