/*
 * Holds per-request image settings: target size, Picasso callback, scale mode and a
 * transformation. The setters return this so calls can be chained, and subclasses override
 * getTransformation to build a transformation from their own fields instead of returning the
 * stored one.
 */
package com.ixronex.image.options;

import com.ixronex.image.url.ThumbnailHelper.ScaleMode;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

public class ImageOptions {

    private int width;
    private int height;
    private Callback callback;
    private ScaleMode scaleMode;
    private Transformation transformation;
    int radius;

    {
        // The instance initializer runs before any constructor body, so every instance, subclasses
        // included, starts in Adapt mode.
        scaleMode = ScaleMode.Adapt;
    }

    public ImageOptions setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageOptions setWidth(int width) {
        this.width = width;
        // setWidth also forces the height to 1 rather than keeping an earlier height.
        this.height = 1;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Callback getCallback() {
        return callback;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public ImageOptions setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    public ImageOptions setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ImageOptions setTransformation(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public Transformation getTransformation() {
        return this.transformation;
    }

}
