package com.brivazo.transformer.data.external;

/**
 * A tag placed on a picture as the server sends it: the tag type, its text, where it stands (as
 * fractions of the picture) and whether it is flipped.
 */
public class PreTagData {
    public int tagTypeId;
    public String text;
    public float posX;
    public float posY;
    public boolean reverse;
}
