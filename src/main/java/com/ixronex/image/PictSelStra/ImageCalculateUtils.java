/*
 * Works out the display size for an image URL and rewrites the URL for the requested width and
 * code type. getUrlMatchResult reads the original size from the URL through PictUrlParse and fills
 * in a missing width or height by keeping the original aspect ratio. It then asks PictUrlHandler
 * for the rewritten Uri and packs URL, width and height into a MatchResult. The convenience
 * overloads pass -1 for an absent width and 999 for an absent height.
 */
package com.ixronex.image.PictSelStra;

import android.content.Context;
import android.net.Uri;

public class ImageCalculateUtils {

    public static final String CodeCrop = "v1cOK";
    public static final String CodeAdapt = "v1c96";

    public static final int DefaultWidth = -1;

    /**
     * Each constant carries one of the two code strings above, returned by getCodeType.
     */
    public enum ImageCodeType {
        Crop(CodeCrop),
        Adapt(CodeAdapt);

        private String codeType;

        ImageCodeType(String codeType) {
            this.codeType = codeType;
        }

        public String getCodeType() {
            return codeType;
        }
    }

    public static MatchResult getUrlMatchHeightResult(Context context, String urlstr, int height) {
        return getUrlMatchResult(context, urlstr, -1, height, ImageCodeType.Adapt);
    }

    public static MatchResult getUrlMatchWidthResult(Context context, String urlstr, int width) {
        return getUrlMatchResult(context, urlstr, width, 999, ImageCodeType.Adapt);
    }

    public static MatchResult getUrlMatchHeightResult(Context context, String urlstr, int height, ImageCodeType imageCodeType) {
        return getUrlMatchResult(context, urlstr, -1, height, imageCodeType);
    }

    public static MatchResult getUrlMatchWidthResult(Context context, String urlstr, int width, ImageCodeType imageCodeType) {
        return getUrlMatchResult(context, urlstr, width, 999, imageCodeType);
    }


    /**
     * A width counts as given only when positive, and a height of 999 means none was given.
     * Example: an original of 800x600 with exectWidth 400 and height 999 gives 400x300, with the
     * double product truncated by intValue.
     */
    public static MatchResult getUrlMatchResult(Context context, String urlstr, int exectWidth, int exectHeight, ImageCodeType codeType) {

        PictUrlParse pictUrlParse = new PictUrlParse(urlstr);
        //计算真实宽度 和要求宽度
        int realWidth;
        int realHeight;


        if (exectWidth > 0 && exectHeight != 999) {
            //任意满意了
            realHeight = exectHeight;
            realWidth = exectWidth;
        } else if (exectWidth > 0 && exectHeight == 999) {
            //宽满意了
            realWidth = exectWidth;
            Double tmpHeight = ((double) (pictUrlParse.oriHeight)/pictUrlParse.oriWidth) * exectWidth;
            realHeight = tmpHeight.intValue();
        } else if (exectWidth < 0 && exectHeight > 0 && exectHeight != 999) {
            //高满意了
            realHeight = exectHeight;
            // Height-only case: an original of 800x600 with height 300 gives width 400. A width of
            // exactly 0 matches no branch above and falls through to the original size.
            Double tmpWidth = ((double) (pictUrlParse.oriWidth)/pictUrlParse.oriHeight) * realHeight;
            realWidth = tmpWidth.intValue();
        } else {
            //都不满意
            realHeight = pictUrlParse.oriHeight;
            realWidth = pictUrlParse.oriWidth;
        }

        MatchResult result = new MatchResult();
        // Only the requested width and the code type reach the handler; the computed width and
        // height go only into the result.
        PictUrlHandler pictUrlHandler = new PictUrlHandler(context, exectWidth, codeType);
        Uri uri = pictUrlHandler.getCompurl(Uri.parse(urlstr));

        result.setMatchUrl(uri.toString());
        result.setMatchWidth(realWidth);
        result.setMatchHeight(realHeight);

        return result;

    }


    /*
    *   有筛选策略的结果
     */
    public static class MatchResult {
        private int matchHeight;
        private int matchWidth;
        private String matchUrl;

        public int getMatchHeight() {
            return matchHeight;
        }

        public void setMatchHeight(int matchHeight) {
            this.matchHeight = matchHeight;
        }

        public int getMatchWidth() {
            return matchWidth;
        }

        public void setMatchWidth(int matchWidth) {
            this.matchWidth = matchWidth;
        }

        public String getMatchUrl() {
            return matchUrl;
        }

        public void setMatchUrl(String matchUrl) {
            this.matchUrl = matchUrl;
        }
    }
}
