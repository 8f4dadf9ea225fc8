package com.brivazo.mgjpfbasesdk.banner.data;

import java.util.List;

/**
 * A pay platform banner: its pages, its size (w by h, or h in pixels when ratio is 1), how long
 * each page shows, its page indicator, and how many seconds it stays (0 hides it, below 0 keeps
 * it).
 */
public class CommonBanner {
    private List<BannerItem> list;
    private int w;
    private int h;
    private int ratio;
    private int slideshowDuration;
    private boolean showPageIndicator;
    private String currentPageIndicatorColor;
    private String pageIndicatorColor;
    private int pageIndicatorAlignment;
    private int lifecycle = -1;

    public List<BannerItem> getList() {
        return list;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getRatio() {
        return ratio;
    }

    public int getSlideshowDuration() {
        return slideshowDuration;
    }

    public boolean isShowPageIndicator() {
        return showPageIndicator;
    }

    public String getCurrentPageIndicatorColor() {
        return currentPageIndicatorColor;
    }

    public String getPageIndicatorColor() {
        return pageIndicatorColor;
    }

    public int getPageIndicatorAlignment() {
        return pageIndicatorAlignment;
    }

    public int getLifecycle() {
        return lifecycle;
    }
}
