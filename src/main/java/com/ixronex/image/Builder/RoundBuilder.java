/*
 * Builds a RoundedCornerTransformation from the inherited corner radius and four flags that choose
 * which corners are rounded.
 */
package com.ixronex.image.Builder;

import com.ixronex.image.transform.RoundedCornerTransformation;
import com.squareup.picasso.Transformation;

public class RoundBuilder extends Builder {

    /**
     * All four flags default to true, so the one-argument constructor rounds every corner.
     */
    boolean leftTop = true;
    boolean rightTop = true;
    boolean leftBottom = true;
    boolean rightBottom = true;


    public RoundBuilder(int corner) {
        this.corner = corner;
    }

    public RoundBuilder(int corner, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.corner = corner;
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }


    @Override
    public Transformation getTransfromation() {
        // A new transformation is built on each call, and any transformation passed to
        // setTransformation is ignored.
        return new RoundedCornerTransformation(corner, leftTop, rightTop, leftBottom, rightBottom);
    }


}
