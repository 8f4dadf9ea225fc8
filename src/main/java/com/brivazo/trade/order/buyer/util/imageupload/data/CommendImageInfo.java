package com.brivazo.trade.order.buyer.util.imageupload.data;

import android.graphics.Bitmap;

/**
 * A photo of a rate: the rated item (commendIndex), its place among that item's photos
 * (arrayIndex), the picture, and where the upload put it (imgPath).
 */
public class CommendImageInfo {
    public int commendIndex;
    public int arrayIndex;
    public Bitmap bitmap;
    public String imgPath;
}
