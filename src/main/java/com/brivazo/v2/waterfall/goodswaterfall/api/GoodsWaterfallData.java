/*
 * Holds one waterfall cell as parsed from the server. Nested objects and lists stay null when
 * absent, and each of their getters creates an empty one on first read and keeps it, so callers
 * never get null from them but cannot tell an absent field from an empty one. getImageWidth and
 * getImageHeight give the base item the picture's size, preferring the show image's size over the
 * cell's own.
 */
package com.brivazo.v2.waterfall.goodswaterfall.api;

import com.brivazo.galberen.BaseGalbeRenItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a goods waterfall as the server sends it: a goods item (iid), a shared photo (mid)
 * of a user, a banner or a block of keywords, told apart by type (see DATA_TYPE).
 */
public class GoodsWaterfallData extends BaseGalbeRenItem {

    public int type;
    public String iid;
    public String mid;
    public String title;
    /** The text of a show (type 4), which the list waterfall's show cells show. */
    public String content;
    public String price;
    public String oldPrice;
    public String img;
    /**
     * Size of img, used when the show image has no width.
     */
    public int w;
    public int h;
    public String clientUrl;
    public String cparam;
    public String trackId;
    public String traceId;
    public String ap;
    public String acm;
    public String ptp;
    public String ptpC;
    public String recommendTag;
    public String salesVolume;
    public String updateTime;
    public int cfav;
    public int cFav;
    public int cphoto;
    public boolean isFaved;
    public boolean hasSimilarity;
    public String similarityUrl;
    public Creatives creatives;
    private ImageShow show;
    private ImageShow priceTagImage;
    private TagListItem tagImage;
    private User user;
    private Operate operate;
    private List<FeedComment> comments;
    private List<Keyword> recommend;
    private List<TagListItem> leftTopTagList;
    private List<String> leftBottomTagList;

    public int getType() {
        return type;
    }

    public String getTraceID() {
        return traceId;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * A created ImageShow has w 0, so the size getters then fall back to w and h; calling them
     * creates show as a side effect.
     */
    public ImageShow getShow() {
        if (show == null) {
            show = new ImageShow();
        }
        return show;
    }

    public ImageShow getPriceTagImage() {
        if (priceTagImage == null) {
            priceTagImage = new ImageShow();
        }
        return priceTagImage;
    }

    /**
     * When absent, an empty TagListItem whose getImg returns "".
     */
    public TagListItem getTagImage() {
        if (tagImage == null) {
            tagImage = new TagListItem();
        }
        return tagImage;
    }

    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public Operate getOperate() {
        if (operate == null) {
            operate = new Operate();
        }
        return operate;
    }

    public List<FeedComment> getComments() {
        if (comments == null) {
            comments = new ArrayList<FeedComment>();
        }
        return comments;
    }

    public List<Keyword> getRecommend() {
        if (recommend == null) {
            recommend = new ArrayList<Keyword>();
        }
        return recommend;
    }

    public List<TagListItem> getLeftTopTagList() {
        if (leftTopTagList == null) {
            leftTopTagList = new ArrayList<TagListItem>();
        }
        return leftTopTagList;
    }

    public List<String> getLeftBottomTagList() {
        if (leftBottomTagList == null) {
            leftBottomTagList = new ArrayList<String>();
        }
        return leftBottomTagList;
    }

    /** The picture's width: the shown image's, else the cell's own. */
    @Override
    public int getImageWidth() {
        return getShow().w > 0 ? getShow().w : w;
    }

    /**
     * Both sizes are chosen by the show's width, so they always come from the same source: show
     * w=300,h=0 gives 300 by 0, while show w=0,h=500 with cell w=200,h=400 gives 200 by 400.
     */
    @Override
    public int getImageHeight() {
        return getShow().w > 0 ? getShow().h : h;
    }

    /**
     * Image of a show cell; its size is 0 by 0 when not sent.
     */
    public static class ImageShow {
        public String img;
        public int w;
        public int h;
    }

    public static class Creatives {
        public String pinfo;
    }

    public static class User {
        public String uid;
        public String uname;
        public String avatar;
        public String profileUrl;
        public boolean isFollowed;

        public String getUname() {
            return uname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class Operate {
        public String img;
        public String link;
        public String title;
    }

    public static class FeedComment {
        public String commentId;
        public String content;
        private User fromUser;
        private User toUser;

        /**
         * A comment without fromUser gets an empty User, whose getUname and getAvatar return null.
         */
        public User getFromUser() {
            if (fromUser == null) {
                fromUser = new User();
            }
            return fromUser;
        }

        public User getToUser() {
            if (toUser == null) {
                toUser = new User();
            }
            return toUser;
        }
    }

    public static class Keyword {
        public String title;
        public String query;
        public String tag;
        public String link;
    }
}
