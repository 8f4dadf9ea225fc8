package com.brivazo.galberen;

/**
 * An item of the waterfall: the adapter sets its column width (mWidth) and, from the image's
 * proportions, the height of its picture (imageHeight).
 */
public abstract class BaseGalbeRenItem {

    public int mWidth;
    public int imageHeight;

    public abstract int getImageWidth();

    public abstract int getImageHeight();
}
