/*
 * Holds an immutable image description: a source string, a link and a width and height. The
 * getters pass the stored sizes through ResourceUtils.dpToPx on every read instead of returning
 * them raw.
 */
package com.brivazo.mgjpfcommon.data;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.util.ResourceUtils;

public class ImageInfo {
    public final String img;
    public final String link;
    public final int h;
    public final int w;

    /**
     * The no-argument constructor leaves both strings null and both sizes 0, so getWidth and
     * getHeight then return dpToPx(0). The guarded block never runs, because Boolean.FALSE unboxes
     * to false.
     */
    public ImageInfo() {
        // references BreakPreverified for hot patching
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        this.img = null;
        this.link = null;
        this.h = 0;
        this.w = 0;
    }

    public ImageInfo(String img, int width, int height, String link) {
        this.img = img;
        this.w = width;
        this.h = height;
        this.link = link;
    }

    public String getImg() {
        return img;
    }

    /**
     * This returns the converted value, not the stored one. Read the public field w directly to
     * get the raw number.
     */
    public int getWidth() {
        return ResourceUtils.dpToPx(w);
    }

    public int getHeight() {
        return ResourceUtils.dpToPx(h);
    }
}
