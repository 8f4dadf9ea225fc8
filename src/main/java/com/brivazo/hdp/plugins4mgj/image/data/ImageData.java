package com.brivazo.hdp.plugins4mgj.image.data;

import com.bellano.model.MGBaseData;

/**
 * What the image plug-in hands the page after an upload: the stored path and the picture to show.
 */
public class ImageData {
    public MGBaseData.Status status;
    public Result result;

    public static class Result {
        public String image;
        public String showImage;
    }
}
