/*
 * Collects image-request options through chained setters that each return the same instance: a
 * target size, an ImageCalculateUtils code type that defaults to Adapt, a Picasso Callback and a
 * Picasso Transformation. Subclasses override getTransfromation to build a transformation from
 * their own fields in place of the stored one.
 */
package com.ixronex.image.Builder;

import com.ixronex.image.PictSelStra.ImageCalculateUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

public class Builder {
    /**
     * 公共参数
     */
    private int width;
    private int height;
    private ImageCalculateUtils.ImageCodeType codeType;

    private Callback callback;
    private Transformation transformation;

    /**
     * Package-private so RoundBuilder in this package can set it; Builder itself never reads it.
     */
    int corner;


    public Builder resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Width-only form: height is set to 1, not left at 0.
     */
    public Builder resize(int width) {
        this.width = width;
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

    public ImageCalculateUtils.ImageCodeType getCodeType() {
        return codeType;
    }

    public Builder setCodeType(ImageCalculateUtils.ImageCodeType codeType) {
        this.codeType = codeType;
        return this;
    }

    public Builder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public Builder setTransformation(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public Transformation getTransfromation() {
        return transformation;
    }

    public Builder(){
        this.codeType = ImageCalculateUtils.ImageCodeType.Adapt;
    }



}
