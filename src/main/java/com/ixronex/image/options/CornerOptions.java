/*
 * Builds a RoundedCornerTransformation from a radius and four per-corner flags; the one-argument
 * constructor leaves all four flags true, so every corner is rounded.
 */
package com.ixronex.image.options;

import com.ixronex.image.transform.RoundedCornerTransformation;
import com.squareup.picasso.Transformation;

public class CornerOptions extends ImageOptions {

    boolean roundTopLeft = true;
    boolean roundTopRight = true;
    boolean roundBottomRight = true;
    boolean roundBottomLeft = true;

    public CornerOptions(int radius) {
        // radius is the package-private field inherited from ImageOptions, not a field declared in
        // this class.
        this.radius = radius;
    }

    public CornerOptions(int radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomRight, boolean roundBottomLeft ) {
        this.radius = radius;
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomRight = roundBottomRight;
        this.roundBottomLeft = roundBottomLeft;
    }

    @Override
    public Transformation getTransformation() {
        return new RoundedCornerTransformation(radius, roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight);
    }
}
