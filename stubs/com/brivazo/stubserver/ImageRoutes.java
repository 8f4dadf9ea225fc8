package com.brivazo.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The picture host: any path under /img/ (the stand-in's pictures) or /pic/ (the app's own default
 * pictures) answers a plain PNG of the size that the file name asks for, its last
 * "_<width>x<height>" (a height of 999 or 9999 means "as wide as asked": square). The app's picture
 * loader sends the pictures of the *.example hosts here, as its requests.
 */
final class ImageRoutes {

    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)");

    private ImageRoutes() {
    }

    static void register() {
        StubServer.Handler picture = call -> {
            int width = 0;
            int height = 0;
            Matcher m = SIZE.matcher(call.path);
            while (m.find()) {
                width = Integer.parseInt(m.group(1));
                height = Integer.parseInt(m.group(2));
            }
            if (width <= 0) {
                throw new IllegalArgumentException("no size in " + call.path);
            }
            if (height <= 0 || height == 999 || height == 9999) {
                height = width;
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return StubServer.PNG_BODY + Base64.getEncoder().encodeToString(out.toByteArray());
        };
        StubServer.route("/img/", picture);
        StubServer.route("/pic/", picture);
    }
}
