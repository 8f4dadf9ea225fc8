/*
 * Picks the Picasso transformation for a bordered image from the border width and optional radius
 * given at construction: a positive border yields a BorderTransformation, which also gets the
 * radius when one was set, and anything else yields an EmptyTransformation.
 */
package com.ixronex.image.options;

import com.ixronex.image.transform.BorderTransformation;
import com.ixronex.image.transform.EmptyTransformation;
import com.squareup.picasso.Transformation;

public class BorderOptions extends ImageOptions {

    /**
     * -1 marks an unset value, and getTransformation treats any border of zero or less as no
     * border.
     */
    int border = -1;
    int radius2 = -1;

    public BorderOptions(int border) {
        this.border = border;
    }

    public BorderOptions(int border, int radius) {
        this.border = border;
        this.radius2 = radius;
    }

    public BorderOptions() {
        this(-1, -1);
    }

    @Override
    public Transformation getTransformation() {
        Transformation transformation;
        // The radius only counts together with a positive border, so (0, 8) still gives the empty
        // transformation.
        if (border > 0 && radius2 != -1) {
            transformation = new BorderTransformation(border, radius2);
        } else if (border > 0) {
            transformation = new BorderTransformation(border);
        } else {
            transformation = new EmptyTransformation();
        }
        return transformation;
    }
}
