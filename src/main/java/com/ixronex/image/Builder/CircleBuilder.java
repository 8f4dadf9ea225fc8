/*
 * Picks a Picasso transformation for circular images: a ring with a border when border is
 * positive, otherwise a plain circle.
 */
package com.ixronex.image.Builder;

import com.ixronex.image.transformation.CircleTransformation;
import com.ixronex.image.transformation.RingTransformation;
import com.squareup.picasso.Transformation;

public class CircleBuilder extends Builder {
    int border = -1;
    int borderColor = -1;

    public CircleBuilder(int border) {
        this.border = border;
    }

    public CircleBuilder(int border, int borderColor) {
        this.border = border;
        this.borderColor = borderColor;
    }

    public CircleBuilder() {
        this(-1, -1);
    }

    @Override
    public Transformation getTransfromation() {
        // Example: border 4 with color -1 gives the one-argument RingTransformation, while border
        // 0 gives CircleTransformation whatever the color.
        return border > 0 && borderColor != -1 ? new RingTransformation(border, borderColor) : (border > 0 ? new RingTransformation(border) : new CircleTransformation());
    }
}
