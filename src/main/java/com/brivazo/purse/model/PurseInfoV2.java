/*
 * Plain data model for a purse page: header text and links, balance, assets, bank-card text, a
 * banner list, a list of purse entries and an optional overlay described by MaskView. Fields are
 * public and are filled from outside; no method here builds or checks them. MaskView keeps its
 * size and interval as strings and parses them only when read, so a malformed value turns into a
 * default rather than an exception.
 */
package com.brivazo.purse.model;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.util.CheckUtils;

import java.util.ArrayList;

public class PurseInfoV2 {

    public static final int BLINK_DISABLED = 0;
    public static final int BLINK_ENABLEED = 1;

    public String headTitle;
    public String headUrl;
    public String balance;
    public String balanceUrl;
    public String assets;
    public String bankCards;
    public String bankUrl;
    public boolean isMobileBind;
    public int itemCountPerRow;
    public ArrayList<DyBanner> banner;
    public ArrayList<DyPurseItem> purseList;
    public MaskView maskView;
	public int showMaskView;

    public PurseInfoV2() {
        try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
    }

    /**
     * Height, width and interval stay private as text; callers get numbers only through the
     * getters below, each of which catches its own parse error.
     */
    public static class MaskView {
		public String imageUrl;
        public String linkUrl;
        private String height;
        private String width;
        private String interval;

        public MaskView() {
            try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
        }
		
		/**
		 * Returns 0 when height is null or not a decimal integer; CheckUtils reports the parse
		 * failure.
		 */
		public int getHeight() {
	        int ret = 0;
	        try {
	            ret = Integer.parseInt(height);
	        } catch(NumberFormatException e) {
	            CheckUtils.reportError(e);
	        }
	        return ret;
	    }
	    
	    /**
	     * Same rule as getHeight: a null or non-numeric width, for example "12px", gives 0 and a
	     * reported error.
	     */
	    public int getWidth() {
	        int ret = 0;
	        try {
	            ret = Integer.parseInt(width);
	        } catch(NumberFormatException e) {
	            CheckUtils.reportError(e);
	        }
	        return ret;
	    }
	    
	    /**
	     * Starts from 1 instead of 0, so an absent or malformed interval, such as null, yields 1.
	     */
	    public int getInterval() {
	        int ret = 1;
	        try {
	            ret = Integer.parseInt(interval);
	        } catch(NumberFormatException e) {
	            CheckUtils.reportError(e);
	        }
	        return ret;
	    }

	}

    public static class DyBanner {
        public String img;
        public String url;
        public int w;
        public int h;

        public DyBanner() {
            try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
        }

    }

    public static class DyPurseItem {
        public String title;
        public String subtitle;
        public String subtitleColor;
        public String url;
        public String logo;
        public String subLogo;
        public String newsTimestamp;
        public int enableBlink;

        public DyPurseItem() {
            try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
        }

    }

}
