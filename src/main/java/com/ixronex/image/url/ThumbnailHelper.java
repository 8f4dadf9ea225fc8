/*
 * Static entry points that turn an image url and a requested width or height into a Result holding
 * a rewritten url and a pair of dimensions. Each one goes through buildThumbnail, which derives
 * the missing dimension from the original size UrlParser reads from the url and hands the url to
 * ImageUrlRewriter with buildThumbnail's width argument.
 */
package com.ixronex.image.url;

import android.content.Context;
import android.net.Uri;

/**
 * 输出合适的缩图地址
 */
public class ThumbnailHelper {

    /**
     * Tokens written into thumbnail file names by ImageUrlRewriter.buildFileName, one for each
     * ScaleMode.
     */
    public static final String CROP_TOKEN = "v1cOK";
    public static final String ADAPT_TOKEN = "v1c96";
    public static final int UNSET = -1;


    public static class Result {
        private int width;
        private int height;
        private String url;      // 匹配到的url

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getMatchUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }



    /**
     * Besides its file-name token, the mode decides the height ImageUrlRewriter asks for: 999 for
     * Adapt and the width itself for Crop.
     */
    public enum ScaleMode {
        Crop(CROP_TOKEN),
        Adapt(ADAPT_TOKEN);

        private String token;

        ScaleMode(String token) {
            this.token = token;
        }

        public String getToken() {
            return this.token;
        }
    }

    /**
     * 输出适合width的缩图链接
     */
    public static Result thumbnailByWidth(Context context, String url, int width) {
        return buildThumbnail(context, url, UNSET, width, ScaleMode.Adapt);
    }

    /**
     * 输出适合height的缩图链接
     */
    public static Result thumbnailByHeight(Context context, String url, int height) {
        return buildThumbnail(context, url, height, 999, ScaleMode.Adapt);
    }

    /**
     * 输出适合width的缩图链接
     */
    public static Result thumbnailByWidth(Context context, String url, int width, ScaleMode scaleMode) {
        return buildThumbnail(context, url, UNSET, width, scaleMode);
    }

    /**
     * 输出适合height的缩图链接
     */
    public static Result thumbnailByHeight(Context context, String url, int height, ScaleMode scaleMode) {
        return buildThumbnail(context, url, height, 999, scaleMode);
    }

    /**
     * 输出适合height的缩图链接
     */
    public static Result buildThumbnail(Context context, String url, int width, int height, ScaleMode mode) {
        UrlParser parser = new UrlParser(url);

        int thumnbailHeight = -1;
        int thumbnailWidth = -1;

        // Branch choice for a 600x400 original: width 300 with any height other than 999 keeps
        // both values as given; width 300 with height 999 gives 300 and 400/600*300 = 200; width
        // -1 with height 200 gives 200 and 600/400*200 = 300; anything else falls back to 600x400.
        if (width > 0 && height != 999) {
            thumbnailWidth = width;
            thumnbailHeight = height;
        } else if (width > 0 && height == 999) {
            thumbnailWidth = width;
            thumnbailHeight = Double.valueOf(parser.oriHeight / (double) parser.oriWidth * width).intValue();
        } else if (width < 0 && height > 0 && height != 999) {
            thumnbailHeight = height;
            thumbnailWidth = Double.valueOf(parser.oriWidth / (double) parser.oriHeight * height).intValue();
        } else {
            thumbnailWidth = parser.oriWidth;
            thumnbailHeight = parser.oriHeight;
        }
        Result ret = new Result();
        // Only a positive width makes the rewriter change the url, so calls that pass UNSET as the
        // width get the parsed input Uri back unchanged.
        Uri uri = new ImageUrlRewriter(context, width, mode).rewrite(Uri.parse(url));
        ret.setUrl(uri.toString());
        ret.setHeight(thumbnailWidth);
        ret.setWidth(thumnbailHeight);
        return ret;
    }

}
