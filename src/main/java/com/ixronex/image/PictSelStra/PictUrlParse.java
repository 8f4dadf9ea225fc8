package com.ixronex.image.PictSelStra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the original size that a picture's url carries ("..._640x960.jpg"); -1 when it carries none.
 */
public class PictUrlParse {

    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    public int oriWidth = PictUrlConst.INVALID_SIZE;
    public int oriHeight = PictUrlConst.INVALID_SIZE;

    public PictUrlParse(String url) {
        if (url == null) {
            return;
        }
        // the last size in the url is the picture's own
        Matcher matcher = SIZE.matcher(url);
        while (matcher.find()) {
            oriWidth = Integer.parseInt(matcher.group(1));
            oriHeight = Integer.parseInt(matcher.group(2));
        }
    }
}
