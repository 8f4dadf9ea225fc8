/*
 * Models the response for one item's detail page as a Result that holds item, owner, comment and
 * certificate sections plus lists of favouriting users, top images, banners, recommended goods and
 * trade items. Each section is its own nested Serializable type. Every getter here that returns an
 * object or a list creates an empty one when the field is null and stores it, so callers can chain
 * reads such as getResult().getOwnerInfo().getScore() without null checks. Most string fields in
 * the nested types start as empty strings. Fields without setters are filled some other way than
 * through the code shown.
 */
package com.brivazo.detail.coreapi.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.data.CommentListItem;
import com.brivazo.user.data.MGUserData;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StyleDetailData extends MGBaseData implements Serializable {
    /**
     * Null until first read or set. getResult then creates and keeps an empty Result.
     */
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    /**
     * Replaces the stored instance. Objects that callers got from an earlier getResult call are
     * not updated, and passing null makes the next getResult create a fresh empty Result.
     */
    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Holds the sections of the detail page. Each getter creates its section lazily, so a section
     * that is absent reads as an empty object or an empty list rather than null.
     */
    public static class Result implements Serializable {
        private ItemInfo itemInfo;

        private List<MGUserData> favList;

        private List<DetailTopImage> topImages;

        private List<DetailBanner> banner;

        private OwnerInfo ownerInfo;

        private CommentInfo commentInfo;

        private List<GoodsWaterfallData> recommendGoods;

        private List<TradeItem> tradeItems;

        private CertificateInfo certificateInfo;

        public void setItemInfo(ItemInfo itemInfo) {
            this.itemInfo = itemInfo;
        }

        public void setTopImages(List<DetailTopImage> topImages) {
            this.topImages = topImages;
        }

        public void setOwnerInfo(OwnerInfo ownerInfo) {
            this.ownerInfo = ownerInfo;
        }

        public void setTradeItems(List<TradeItem> tradeItems) {
            this.tradeItems = tradeItems;
        }

        public ItemInfo getItemInfo() {
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }
            return itemInfo;
        }

        public List<MGUserData> getFavList() {
            if (favList == null) {
                favList = new ArrayList<MGUserData>();
            }
            return favList;
        }

        public List<DetailTopImage> getTopImages() {
            if (topImages == null) {
                topImages = new ArrayList<DetailTopImage>();
            }
            return topImages;
        }

        public List<DetailBanner> getBanner() {
            if (banner == null) {
                banner = new ArrayList<DetailBanner>();
            }
            return banner;
        }

        public OwnerInfo getOwnerInfo() {
            if (ownerInfo == null) {
                ownerInfo = new OwnerInfo();
            }
            return ownerInfo;
        }

        public CommentInfo getCommentInfo() {
            if (commentInfo == null) {
                commentInfo = new CommentInfo();
            }
            return commentInfo;
        }
        public List<GoodsWaterfallData> getRecommendGoods() {
            if (recommendGoods == null) {
                recommendGoods = new ArrayList<GoodsWaterfallData>();
            }
            return recommendGoods;
        }

        /**
         * Accepts null, in which case the next getRecommendGoods call stores and returns a new
         * empty list.
         */
        public void setRecommendGoods(List<GoodsWaterfallData> list) {
            recommendGoods = list;
        }

        public List<TradeItem> getTradeItems() {
            if (tradeItems == null) {
                tradeItems = new ArrayList<TradeItem>();
            }
            return tradeItems;
        }

        public CertificateInfo getCertificateInfo() {
            if(certificateInfo == null) {
                certificateInfo = new CertificateInfo();
            }
            return certificateInfo;
        }
    }

    /**
     * Unlike most strings here, certificateName has no default, so it can be null even on an
     * instance made by getCertificateInfo.
     */
    public static class CertificateInfo implements Serializable {
        public String certificateName;
    }

    /**
     * String fields default to empty strings and primitive fields default to zero or false, so a
     * lazily created ItemInfo reads as blank rather than null.
     */
    public static class ItemInfo implements Serializable {
        public String iid = "";
        public String title = "";
        public String desc = "";
        public String price = "";
        public boolean isFaved;
        public boolean isSelf;

        public boolean canDel;
        public boolean canEdit;

        public int type;
        public long created;
        public int cFaved;
        public String imUrl = "";

        /**
         * Private, unlike the other fields, so reads go through getLocation, which creates an
         * empty Location when none is set.
         */
        private Location location;

        public Location getLocation() {
            if (location == null) {
                location = new Location();
            }
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

    }

    public static class OwnerInfo implements Serializable {
        public String ownerLogo = "";
        public String name = "";
        public String desc = "";
        public boolean isFollowed;
        public int cFans;
        public int cSells;
        public String ownerId = "";
        public String userId = "";
        public String jumpUrl = "";
        public String ownerBg = "";
        public String imUrl = "";
        private List<ScoreItem> score;
        /**
         * Kept apart from the isFollowed flag, and starts at 0 until setFollowStatus is called.
         */
        private int followStatus = 0;
        private List<ShopService> services;
        public String tagIndex = "";

        public List<ScoreItem> getScore() {
            if (score == null) {
                score = new ArrayList<ScoreItem>();
            }
            return score;
        }

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }

        public List<ShopService> getServices() {
            if (services == null) {
                services = new ArrayList<ShopService>();
            }
            return services;
        }

    }

    public static class ScoreItem implements Serializable {
        public String score = "";
        public String name = "";
        public boolean isBetter;

    }

    public static class ShopService implements Serializable {
        public String name = "";
        public String icon = "";

    }

    public static class DetailBanner implements Serializable {
        public String img = "";
        public String link = "";
        public int w;
        public int h;

    }

    /**
     * commentTip has no default and may be null. cComment is stored separately and is not derived
     * from the size of the comments list.
     */
    public static class CommentInfo implements Serializable {
        public String commentTip;
        public int cComment;
        private List<CommentListItem> comments;

        public List<CommentListItem> getComments() {
            if (comments == null) {
                comments = new ArrayList<CommentListItem>();
            }
            return comments;
        }
    }

    /**
     * address may be null. latitude and longitude default to 0.0 when nothing has set them.
     */
    public static class Location implements Serializable {
        public String address;
        public double longitude;
        public double latitude;

    }

    public static class TradeItem implements Serializable {

        /**
         * Sets all five strings to empty strings, because the field declarations below have no
         * initializers.
         */
        public TradeItem() {
            tradeItemId = "";
            image = "";
            price = "";
            title = "";
            link = "";
        }

        public String tradeItemId;
        public String image;
        public String price;
        public String title;
        public String link;
    }
}
