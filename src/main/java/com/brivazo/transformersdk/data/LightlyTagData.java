package com.brivazo.transformersdk.data;

import java.io.Serializable;

/**
 * A light tag on a picture: its view id, group (content, brand or people), text, where its dot
 * stands (posX and posY as percentages of the picture) and whether it is flipped to the left.
 */
public class LightlyTagData implements Serializable, Cloneable {
    public int id;
    public int groupId;
    public String text;
    public float posX;
    public float posY;
    public boolean reverse;

    @Override
    public LightlyTagData clone() {
        try {
            return (LightlyTagData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
