/*
 * Derives display sizes for image messages. An ImageAttr holding a width and height is built in
 * one of two ways: by parsing a "_WxH.ext" suffix from a URL, or by reading only the bounds of a
 * local image file. Either way falls back to the minimum size when it fails. fitToLimits then
 * scales that attr in place so one side sits at its maximum and the other is clamped between the
 * dp-based limits, and getOrientation classifies the result. One lazily created instance serves
 * all callers and holds no state of its own.
 */
package com.brivazo.im.ui.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.ScreenUtils;

public class ImageSizeHelper {

        /**
         * The limits are converted from dp to pixels once, when the class is initialised, so every
         * size compared against them below is in pixels.
         */
        public static final int MIN_WIDTH = ScreenUtils.dp2px(60);
        public static final int MIN_HEIGHT = ScreenUtils.dp2px(70);

        public static final int MAX_WIDTH = ScreenUtils.dp2px(145);
        public static final int MAX_HEIGHT = ScreenUtils.dp2px(155);

        private static ImageSizeHelper instance = null;

        private ImageSizeHelper() {
        }

        /**
         * Lazily creates the single instance. Because the method itself is synchronized, the inner
         * check also runs while the class lock is held.
         */
        public static synchronized ImageSizeHelper getInstance() {
            if (instance == null) {
                synchronized (ImageSizeHelper.class) {
                    if (instance == null) {
                        instance = new ImageSizeHelper();
                    }
                }
            }
            return instance;
        }

        /**
         * Appends the fixed suffix "_160x160.jpg". getImageAttrFromUrl reads such a suffix back,
         * so a URL built here parses as 160 by 160.
         */
        public String getThumbnailUrl(final String baseUrl) {

            return baseUrl + "_160x160.jpg";
        }

        public ImageSizeHelper.ImageAttr getImageAttrFromUrl(final String url) {
            ImageSizeHelper.ImageAttr ret = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    // Takes the text after the last underscore. With no underscore, lastIndexOf
                    // gives -1 and the whole URL is used. Example: "abc_640x480.jpg" gives
                    // "640x480.jpg", then "640x480", then width 640 and height 480.
                    int idIndex = url.lastIndexOf("_");
                    String id = url.substring(idIndex + 1);
                    int dotIndex = id.lastIndexOf(".");
                    // With no dot, dotIndex is -1 and substring throws. The catch below turns that
                    // into the fallback size.
                    String w_h = id.substring(0, dotIndex);
                    String[] size = w_h.split("x");
                    // Any split other than exactly two parts, such as "640" or "1x2x3", leaves ret
                    // null. A non-numeric part throws NumberFormatException instead.
                    if (size.length == 2) {
                        ret = new ImageSizeHelper.ImageAttr();
                        float w = Float.valueOf(size[0]);
                        float h = Float.valueOf(size[1]);
                        ret.setWidth(w);
                        ret.setHeight(h);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker.logDebugEvent("getImageAttrFromBaseUrl exception,url = " + url);
                ret = null;
            }
            // A URL that is null, empty, lacks a size suffix or fails to parse ends up here with
            // MIN_WIDTH by MIN_HEIGHT, so this method never returns null.
            if (ret == null) {
                ret = new ImageSizeHelper.ImageAttr();
                int width = MIN_WIDTH;
                int height = MIN_HEIGHT;
                ret.setWidth(width);
                ret.setHeight(height);
            }
            return ret;
        }

        /**
         * Reads the dimensions of the image at the given path without allocating pixel memory:
         * with inJustDecodeBounds set, decodeFile only fills outWidth and outHeight. If decoding
         * throws, MIN_WIDTH by MIN_HEIGHT is used instead.
         */
        public ImageSizeHelper.ImageAttr getImageAttrFromFile(String url) {
            ImageSizeHelper.ImageAttr ret = new ImageSizeHelper.ImageAttr();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                ret.setWidth(options.outWidth);
                ret.setHeight(options.outHeight);
            } catch (Exception e) {
                e.printStackTrace();
                ret.setWidth(MIN_WIDTH);
                ret.setHeight(MIN_HEIGHT);
            }
            return ret;
        }

        /**
         * Scales the attr in place and returns the same object; a null input returns null. The
         * longer side is set to its maximum and the other side is scaled by the same ratio, then
         * clamped to its minimum and maximum. The aspect ratio therefore holds only while that
         * clamp leaves the value alone.
         */
        public ImageSizeHelper.ImageAttr fitToLimits(final ImageSizeHelper.ImageAttr attr) {
            if (attr == null) {
                return null;
            }
            float width = attr.getWidth();
            float height = attr.getHeight();
            float ret_w = width;
            float ret_h = height;
            // Landscape means strictly wider than tall. In dp terms, 1000x200 gives width 145 and
            // height 200/(1000/145) = 29, which is raised to the minimum 70.
            if (attr.isLandscape()) {
                float w = MAX_WIDTH;
                float h = (attr.getHeight() / (attr.getWidth() / w));
                if (h < MIN_HEIGHT) {
                    h = MIN_HEIGHT;
                }
                if (h > MAX_HEIGHT) {
                    h = MAX_HEIGHT;
                }
                ret_w = w;
                ret_h = h;
            } else {
                // Portrait and square inputs fix the height at the maximum. A 500x500 image gives
                // width 500/(500/155) = 155, which is lowered to 145. A 0x0 input gives 0/0, which
                // is NaN and passes both clamps unchanged.
                float h = MAX_HEIGHT;
                float w = (attr.getWidth() / (attr.getHeight() / h));
                if (w < MIN_WIDTH) {
                    w = MIN_WIDTH;
                }
                if (w > MAX_WIDTH) {
                    w = MAX_WIDTH;
                }
                ret_w = w;
                ret_h = h;
            }
            attr.setHeight(ret_h);
            attr.setWidth(ret_w);
            return attr;
        }

        /**
         * Mutable width and height pair with an optional bitmap. The sizes are floats so that
         * values scaled by fitToLimits keep their fractions.
         */
        public static class ImageAttr {

            float width;
            float height;
            Bitmap bitmap;
            public static final int ORIENTATION_HORIZONTAL = 0;
            public static final int ORIENTATION_VERTICAL = 1;
            public static final int ORIENTATION_SQUARE = 2;

            public ImageAttr() {
            }

            public Bitmap getBitmap() {
                return bitmap;
            }

            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            /**
             * Classifies by comparing the shorter side with half of its maximum, using integer
             * division; in dp terms the thresholds are about 77 and 72. After fitToLimits, a
             * landscape 300x200 becomes 145 by about 96.7, which is above 77 and so counts as
             * square. A landscape 500x100 becomes 145 by 70 after clamping, which is below 77 and
             * so is horizontal. A portrait counts as square when its width is over half of
             * MAX_WIDTH or equals its height.
             */
            public int getOrientation() {
                int o;
                if (isLandscape()) {
                    if (height > MAX_HEIGHT / 2) {
                        o = ORIENTATION_SQUARE;
                    } else {
                        o = ORIENTATION_HORIZONTAL;
                    }
                } else {
                    if (width > MAX_WIDTH / 2) {
                        o = ORIENTATION_SQUARE;
                    } else {
                        if (width == height) {
                            o = ORIENTATION_SQUARE;
                        } else {
                            o = ORIENTATION_VERTICAL;
                        }
                    }
                }
                return o;
            }

            /**
             * The comparison is strict, so equal sides are not landscape; squares take the
             * portrait branches in getOrientation and fitToLimits.
             */
            private boolean isLandscape() {
                return width > height;
            }

            private boolean isPortrait() {
                return height >= width;
            }

            public float getWidth() {
                return width;
            }

            public void setWidth(float width) {
                this.width = width;
            }

            public float getHeight() {
                return height;
            }

            public void setHeight(float height) {
                this.height = height;
            }

            @Override public String toString() {
                return "ImageAttr{" +
                        "width=" + width +
                        ", height=" + height +
                        '}';
            }
        }

    }
