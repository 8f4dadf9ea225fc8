package com.ixronex.image.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Leaves the picture as it is: the transformation of a picture that has no shape of its own.
 */
public class EmptyTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        return "empty";
    }
}
