package com.brivazo.transformersdk.data.internal;

import java.io.Serializable;

/**
 * Insets as percentages (0 to 100) of a picture's width and height.
 */
public class Inset implements Serializable {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Inset(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
