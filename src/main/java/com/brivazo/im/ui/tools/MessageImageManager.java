/*
 * Works out links, local cache paths and display sizes for chat images. A size is read from the
 * "_WxH." suffix of an image URL, falling back to the minimum box. fixImageAttr then scales that
 * size, or a decoded bitmap's real size, so the longer side reaches its maximum and the other side
 * is clamped into range. ImageAttr carries the size and bitmap and sorts the result into a layout
 * orientation.
 */
package com.brivazo.im.ui.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.utils.CommonUtil;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.im.utils.StatisticsUtil;

public class MessageImageManager {
    /**
     * Pixel bounds converted from dp once, when the class is initialized.
     */
    public static final int IMAGE_MIN_WIDTH = ScreenUtils.dp2px(60);
    public static final int IMAGE_MIN_HEIGHT = ScreenUtils.dp2px(70);
    public static final int IMAGE_MAX_WIDTH = ScreenUtils.dp2px(145);  //最大宽度
    public static final int IMAGE_MAX_HEIGHT = ScreenUtils.dp2px(155);

    private static MessageImageManager mInstance = null;

    private MessageImageManager(){
        try {
            Class localClass = BreakPreverified.class;
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Returns the single shared instance, created on the first call.
     */
    public synchronized static MessageImageManager getInstance() {
        if(mInstance == null){
            synchronized (MessageImageManager.class){
                if(mInstance == null){
                    mInstance = new MessageImageManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 1.获取小图的link
     * @param bigLink
     * @return
     */
    public String getSmallerImageLink(final String bigLink) {
        // Appends the suffix to whatever link is given, without checking it. Example: "a.jpg"
        // becomes "a.jpg_160x160.jpg".
        final String smallPath = bigLink + "_160x160.jpg";

        return smallPath;
    }


    public  String getSmallerImagePath(String url) {
        // The local path is derived from the small link, so the small and big versions of an image
        // get different paths.
        return CommonUtil.getMd5Path(getSmallerImageLink(url), 19);
    }


    /**
     * 根据imageMessage的链接，获取本地md5之后的path
     * @return
     */
    public String getImagePath(String url) {
        return CommonUtil.getMd5Path(url, 19);
    }

    /**
     * 小图的Cache要单独处理
     * @param imageFilePath
     * @return
     */
    public String getSmallImageCachePath(String imageFilePath) {
        // Example: "/cache/abc" becomes "/cache/abc_small".
        return (imageFilePath + "_small");
    }

    /**
     * 从图片网路链接中获取ImageAttr信息
     * @param baseUrl
     * @return
     */
    public ImageAttr getImageAttrFromBaseUrl(final String baseUrl) {
        ImageAttr imageAttr;
        try {
            if (!TextUtils.isEmpty(baseUrl)) {
                // Example: "img_300x400.jpg" leaves "300x400.jpg" after the last underscore, then
                // "300x400" before the last dot, which splits into width 300 and height 400.
                final int start = baseUrl.lastIndexOf("_");
                String lastStr = baseUrl.substring(start + 1);
                final int pointStart = lastStr.lastIndexOf(".");
                // If the tail has no dot, pointStart is -1 and substring throws. A non-numeric
                // part makes Float.valueOf throw. Both are caught below, logged, and followed by
                // the fallback size.
                lastStr = lastStr.substring(0, pointStart);

                final String[] list = lastStr.split("x");
                // A tail that does not split into exactly two parts falls through to the fallback
                // without logging.
                if (list.length == 2) {
                    imageAttr = new ImageAttr();
                    imageAttr.setWidth(Float.valueOf(list[0]));
                    imageAttr.setHeight(Float.valueOf(list[1]));

                    return imageAttr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsUtil.eventLog("getImageAttrFromBaseUrl exception,url = " + baseUrl);
        }

        // The fallback is the minimum box: 60dp wide by 70dp high.
        imageAttr = new ImageAttr();
        imageAttr.setWidth(IMAGE_MIN_WIDTH);
        imageAttr.setHeight(IMAGE_MIN_HEIGHT);
        return imageAttr;
    }


    /**
     * 修复ImageAttr，最小尺寸，最大尺寸及图片宽高比
     * @param imageAttr
     * @return
     */
    public ImageAttr fixImageAttr(ImageAttr imageAttr) {
        // A null argument is returned unchanged. A bitmap's real size overrides the stored width
        // and height before any scaling.
        if (imageAttr != null) {
            float width = imageAttr.getWidth();
            float height = imageAttr.getHeight();
            if(imageAttr.bitmap != null){
                width = imageAttr.bitmap.getWidth();
                height = imageAttr.bitmap.getHeight();
                imageAttr.setWidth(width);
                imageAttr.setHeight(height);
            }
            // Wide images get the maximum width, and the height is scaled by the same ratio and
            // then clamped. Example: 300x150 becomes 145dp by 72.5dp. With 600x100 the height
            // would be about 24dp, so it is raised to 70dp and the aspect ratio is lost.
            if (imageAttr.isHorizontal()) {  //横向（宽大于高）
                width = IMAGE_MAX_WIDTH;
                height = imageAttr.getHeight() / (imageAttr.getWidth() / width);
                if (height < IMAGE_MIN_HEIGHT) {
                    height = IMAGE_MIN_HEIGHT;
                }

                if (height > IMAGE_MAX_HEIGHT) {
                    height = IMAGE_MAX_HEIGHT;
                }
            } else if (imageAttr.isVertical()) {   //纵向
                height = IMAGE_MAX_HEIGHT;
                width = imageAttr.getWidth() / (imageAttr.getHeight() / height);
                if (width < IMAGE_MIN_WIDTH) {
                    width = IMAGE_MIN_WIDTH;
                }

                if (width > IMAGE_MAX_WIDTH) {
                    width = IMAGE_MAX_WIDTH;
                }
            }

            imageAttr.setHeight(height);
            imageAttr.setWidth(width);
        }

        return imageAttr;
    }

    /**
     * The fields are package-private, and fixImageAttr reads bitmap directly.
     */
    public static class ImageAttr {
        float width;
        float height;
        Bitmap bitmap;

        public ImageAttr() {
            try {
                Class localClass = BreakPreverified.class;
            } catch (Throwable localThrowable) {}
        }

        public Bitmap getBitmap(){
            return bitmap;
        }

        public void setBitmap(final Bitmap bitmap){
            this.bitmap=bitmap;
        }

        public static final int ORIENTATION_HORIZONTAL=0;//铺满横向
        public static final int ORIENTATION_VERTICAL=1;  //上下居中
        public static final int ORIENTATION_OTHER=2;
        /**
         * Wide images that are taller than half the maximum height are OTHER. Images that are not
         * wide are OTHER when wider than half the maximum width or square, and VERTICAL otherwise.
         * Example: a fixed 145dp by 72.5dp image stays under 77.5dp, so it is HORIZONTAL.
         */
        public int getOrientation(){
            int orientation=ORIENTATION_OTHER;
            if(isHorizontal()) {
                if(height>IMAGE_MAX_HEIGHT/2){
                    orientation=ORIENTATION_OTHER;
                }else{
                    orientation=ORIENTATION_HORIZONTAL;
                }
            }else{//纵向
                if(width>IMAGE_MAX_WIDTH/2){
                    orientation=ORIENTATION_OTHER;
                }else{
                    if(width==height){
                        orientation=ORIENTATION_OTHER;
                    }else {
                        orientation=ORIENTATION_VERTICAL;
                    }
                }
            }
            return orientation;
        }
        /**
         * 是否为横向的图片（宽比高大）
         * @return
         */
        private boolean isHorizontal() {
            // A strict comparison, so a square counts as vertical, not horizontal; isVertical
            // covers every other pair.
            boolean isHorizontal = width > height;
            return isHorizontal;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(final float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(final float height) {
            this.height = height;
        }

        private boolean isVertical() {
            boolean isVertical = height >= width;
            return isVertical;
        }

        @Override
        public String toString() {
            return "ImageAttr{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

}
