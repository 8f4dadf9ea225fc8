package com.brivazo.mgjpfbasesdk.banner.data;

import android.graphics.Color;

import com.brivazo.mgjpfbasesdk.sms.ColorParser;

/**
 * One page of a pay platform banner: a background picture or colour, a text, an icon, a close icon
 * and the link a tap opens.
 */
public class BannerItem {
    private BannerImageInfo bgImage;
    private String bgColor;
    private float bgAlpha;
    private TextInfo desc;
    private BannerImageInfo icon;
    private BannerImageInfo closeIcon;
    private String link;

    public BannerImageInfo getBgImage() {
        return bgImage;
    }

    public int getBgColor() {
        return ColorParser.parseColorOrDefault(bgColor, Color.TRANSPARENT);
    }

    public float getBgAlpha() {
        return bgAlpha;
    }

    public TextInfo getDesc() {
        return desc;
    }

    public BannerImageInfo getIcon() {
        return icon;
    }

    public BannerImageInfo getCloseIcon() {
        return closeIcon;
    }

    public String getLink() {
        return link;
    }

    public static class BannerImageInfo {
        private String url;
        private int w;
        private int h;

        public String getUrl() {
            return url;
        }

        public int getWidthInDp() {
            return w;
        }

        public int getHeightInDp() {
            return h;
        }
    }

    /**
     * A banner's text: its words, size in sp, colour, alignment (0 left, 1 center, 2 right) and
     * whether it scrolls.
     */
    public static class TextInfo {
        private String str;
        private float textSize;
        private String textColor;
        private boolean marquee;
        public int alignment;

        public String getStr() {
            return str;
        }

        public float getTextSize() {
            return textSize;
        }

        public int getTextColor(int defaultColor) {
            return ColorParser.parseColorOrDefault(textColor, defaultColor);
        }

        public boolean isMarquee() {
            return marquee;
        }
    }
}
