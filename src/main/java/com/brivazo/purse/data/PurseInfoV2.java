package com.brivazo.purse.data;

import java.util.ArrayList;

/**
 * The wallet index as the index screen reads it: its assets, its grid of entries and banners, the
 * account's security (1 secure, 2 not, 0 unknown) and the mask shown over the page.
 */
public class PurseInfoV2 {
    public String assets;
    public int isRealName;
    public int accountSecurity;
    public int itemCountPerRow;
    public ArrayList<DyPurseItem> itemList;
    public ArrayList<DyBanner> bannerList;
    public boolean showMaskView;
    public MaskView maskView;

    /** An entry of the grid: a "diamond" cell or a "banner" row. */
    public static class DyPurseItem {
        public String type;
        public String title;
        public String titleColor;
        public String subTitle;
        public String subTitleColor;
        public boolean subTitleHideEnable;
        public String logo;
        public DyBanner subLogo;
        public String url;
        public boolean blink;
        public ArrayList<DyBanner> bannerList;
    }

    public static class DyBanner {
        public String img;
        public String link;
        public int w;
        public int h;
    }

    public static class MaskView {
        public String mailoMaskImg;
        public String mailoMaskUrl;
        private String height;
        private String width;
        private String interval;

        public int getHeight() {
            return toInt(height, 0);
        }

        public int getWidth() {
            return toInt(width, 0);
        }

        public int getInterval() {
            return toInt(interval, 1);
        }

        private static int toInt(String value, int otherwise) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }
}
