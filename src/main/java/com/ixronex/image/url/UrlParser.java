/*
 * Parses an image url for a size suffix of the form _id_WxH.ext, optionally followed by a second
 * _WxH...ext segment, and exposes the pieces as public fields. The constructor finds the suffix
 * with PATTERN, splits it on underscores, and records the original width, height and extension.
 * oriPath is the whole url when only the original part is present, and otherwise the text before
 * the match plus the original part; any second segment is wrapped in a PictUrlPost. Failures mark
 * the parser invalid instead of throwing.
 */
package com.ixronex.image.url;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 图片url的解析
 */
public class UrlParser {

    /**
     * An underscore, an 18 to 37 character alphanumeric id, then _WxH.ext, then optionally _WxH,
     * an optional dotted middle and .ext, e.g. "_<id>_800x600.jpg_300x999.v1c96.81.webp".
     */
    private final String PATTERN = "_[a-zA-Z0-9]{18,37}_\\d+x\\d+\\.[a-zA-Z]+(_\\d+x\\d+(\\.\\S+){0,1}\\.[a-zA-Z]+){0,1}";

    public PictUrlPost pictUrl = null;
    public String oriPath = "";         //原图路径
    public boolean onlyOriginal = false; //只含有原图的信息,
    public String fullPath = "";
    public int oriWidth = -1;           //原始图宽度
    public int oriHeight = -1;          //原图高度
    public String extension = "";       //扩展名
    private boolean valid = true;


    public UrlParser(String strUrl) {
        if (strUrl == null || strUrl.length() == 0) {
            fullPath = "";
            markInvalid();
            return;
        }

        fullPath = strUrl;
        String pictUrl = "";
        try {


            do {
                pictUrl = extractPath(strUrl);
                if (pictUrl == null || "".equals(pictUrl)) {
                    break;
                }

                String[] parts = pictUrl.split("_");
                // The match begins with '_', so parts[0] is empty; three parts mean only the
                // original segment matched, and a fourth part is the second size segment.
                if (parts.length == 3) {
                    onlyOriginal = true;
                    oriPath = fullPath;
                    parseSizeAndExt(parts[2]);
                    this.pictUrl = new PictUrlPost("");
                    // hasValidId needs a run of 29 alphanumerics, narrower than the 18 to 37 that
                    // PATTERN allows, so a shorter id still parses but leaves the parser invalid.
                    if (!hasValidId(parts[1])) {
                        valid = false;
                    }
                } else {
                    onlyOriginal = false;
                    // whole[0] is the url text before the matched suffix.
                    String[] whole = fullPath.split(pictUrl);
                    oriPath = whole[0] + "_" + parts[1] + "_" + parts[2];
                    parseSizeAndExt(parts[2]);
                    this.pictUrl = new PictUrlPost(parts[3]);
                    if (!hasValidId(parts[1])) {
                        valid = false;
                    }

                }
                // Sizes still at -1 mean parseSizeAndExt failed, so control falls through to
                // markInvalid.
                if (oriWidth < 0 || oriHeight < 0) {
                    break;
                }

                // success
                return;
            } while (false);

            markInvalid();
        } catch (Exception e) {

            markInvalid();
        }
    }


    private boolean hasValidId(String id) {
        boolean ret = false;
        boolean isMatched = Pattern.compile("[a-zA-Z0-9]{29}").matcher(id).find();
        if (isMatched) {
            ret = true;
        }
        return ret;
    }

    /**
     * 匹配图片地址中的路径信息
     *
     * @param url 图片地址
     */
    private String extractPath(String url) {
        String ret = null;
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(url);
        boolean isMatched = matcher.find();
        if (isMatched) {
            ret = matcher.group(0);
        }
        return ret;
    }

    /**
     * Expects exactly one dot: "800x600.jpg" gives extension jpg, width 800 and height 600. More
     * or fewer dots, or a size with no x, marks the parser invalid and leaves the sizes at -1.
     */
    void parseSizeAndExt(String strInfo) {
        if (strInfo == null) {
            markInvalid();
            return;
        }
        String[] parts = strInfo.split("\\.");
        if (parts.length != 2) {
            markInvalid();
            return;
        }
        extension = parts[1];

        String strSize = parts[0];
        String[] sizes = strSize.split("x");
        if (sizes.length < 2) {
            markInvalid();
            return;
        }

        try {
            oriWidth = Integer.valueOf(sizes[0]);
            oriHeight = Integer.valueOf(sizes[1]);
        } catch (Exception e) {

            markInvalid();
        }
    }


    public void markInvalid() {
        valid = false;
    }

    /**
     * For original-only urls only the parser's own flag counts. Wherever pictUrl is still null,
     * valid is already false, so the && stops before pictUrl is read.
     */
    public boolean isValid() {
        if (onlyOriginal) {
            return valid;
        }
        return valid && pictUrl.isValid();
    }


    @Override
    public String toString() {
        return "PictUrlParse{" +
                "fullPath='" + fullPath + '\'' +
                ", pictUrlPost=" + pictUrl +
                ", oriPath='" + oriPath + '\'' +
                ", ifOnlyOriPath=" + onlyOriginal +
                ", oriWidth=" + oriWidth +
                ", oriHeight=" + oriHeight +
                ", isValid=" + valid +
                '}';
    }

}
