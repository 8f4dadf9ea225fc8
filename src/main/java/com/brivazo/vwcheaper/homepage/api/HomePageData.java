/*
 * Response model for the home page: result holds the filter tabs, banners, promotions, activity
 * banner and venue image lists, and the wall data. getResult, getBanner and getFilter create an
 * empty object or list the first time they find null, so callers never get null from them. The
 * other fields are read directly and can be null.
 */
package com.brivazo.vwcheaper.homepage.api;

import com.bellano.model.MGBaseData;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.vwcheaper.homepage.api.data.BannerData;
import com.brivazo.vwcheaper.homepage.api.data.FilterItem;
import com.brivazo.vwcheaper.homepage.api.data.HomeWallData;
import com.brivazo.vwcheaper.homepage.api.data.Promotion;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class HomePageData extends MGBaseData {
    public HomePageResult result;

    public HomePageResult getResult() {
        if (result == null) {
            result = new HomePageResult();
        }
        return result;
    }

    @KeepClassMembers
    public static class HomePageResult {
        public ArrayList<FilterItem> filter;
        /**
         * Package-private, unlike its siblings, so code outside this package reaches it only
         * through getBanner, which never returns null.
         */
        ArrayList<BannerData> banner;
        public Promotion promotions;
        public List<ImageData> activityBannerList;
        public List<ImageData> actVenues;
        public HomeWallData wall;

        public ArrayList<BannerData> getBanner() {
            if (banner == null) {
                banner = new ArrayList<BannerData>();
            }

            return banner;
        }

        public ArrayList<FilterItem> getFilter() {
            if (filter == null) {
                filter = new ArrayList<FilterItem>();
            }

            return filter;
        }
    }

}
