package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A buyer's rate of the goods: its text, the SKU bought, its pictures, the buyer, the seller's
 * explanation and what the buyer appended later.
 */
public class RateListItem {
    public String rateId;
    public String content;
    public long created;
    public String explain;
    public String style;
    public boolean isAnonymous;
    public boolean isProbation;
    public String probationUrl;
    public Append append;
    /** A rate shown as a buyer's show: its picture post's id (mid) and whether it is faved. */
    public boolean isBuyerShow;
    public String mid;
    public boolean isFaved;
    private List<String> images;
    private List<DetailTopImage> bigImages;
    private User user;

    public List<String> getImages() {
        if (images == null) {
            images = new ArrayList<String>();
        }
        return images;
    }

    public List<DetailTopImage> getBigImages() {
        if (bigImages == null) {
            bigImages = new ArrayList<DetailTopImage>();
        }
        return bigImages;
    }

    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public static class User {
        public String uid;
        public String uname;
        public String avatar;
        public String profileUrl;
        public String tagIndex;
        public int cFans;
        private int followStatus;

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }
    }

    public static class Append {
        public String content;
        private List<String> images;
        private List<DetailTopImage> bigImages;

        public List<String> getImages() {
            if (images == null) {
                images = new ArrayList<String>();
            }
            return images;
        }

        public List<DetailTopImage> getBigImages() {
            if (bigImages == null) {
                bigImages = new ArrayList<DetailTopImage>();
            }
            return bigImages;
        }
    }
}
