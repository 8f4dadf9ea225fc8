/*
 * Holds one shop page module: a type code, two image lists, a single image with its size,
 * positioned tags, a goods list, a title and some page fields. The nested PicItem, Picture, Tag
 * and Goods classes describe the entries. Most getters turn a null field into an empty string,
 * list or Picture and store it back, so callers can skip null checks and changes made to a
 * returned list stay in the object. The banner widget reads PicItem images and sizes to lay out
 * its pages.
 */
package com.brivazo.dy.shop.model;

import java.util.ArrayList;
import java.util.List;

public class ShopCommonModuleData {
    public int moduleType;
    private List<PicItem> itemList;
    private List<PicItem> picList;
    private String img;
    /**
     * Width and height paired with img; both default to 0 when unset.
     */
    public int w;
    public int h;
    private List<Tag> tags;
    private List<Goods> goodsList;
    public String mPageUrl = "";
    public String mProfileShopImage = "";
    public int pos;
    private String title;

    /**
     * Creates and stores an empty list on first call when none was set, so repeated calls return
     * the same list and items added to it are kept.
     */
    public List<PicItem> getItemList() {
        if (itemList == null) {
            itemList = new ArrayList<PicItem>();
        }
        return itemList;
    }

    public List<PicItem> getPicList() {
        if (picList == null) {
            picList = new ArrayList<PicItem>();
        }
        return picList;
    }

    /**
     * A missing image becomes an empty string and is stored back, so later reads, toString
     * included, see empty text rather than null.
     */
    public String getImg() {
        if (img == null) {
            img = "";
        }
        return img;
    }

    public List<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<Tag>();
        }
        return tags;
    }

    public List<Goods> getGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<Goods>();
        }
        return goodsList;
    }

    /**
     * Stores the given list as it is; passing null makes the next getGoodsList call create a fresh
     * empty list.
     */
    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Unlike most getters here, returns null when no title was set.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to an enclosing
     * ShopCommonModuleData. w and h give the image size; AutoScrollViewBanner scales pages to the
     * screen width as h * screenWidth / w.
     */
    public class PicItem {

        private String link;
        private String img;
        public int w;
        public int h;
        
        public String getImg() {
            if(img == null){
                img = "";
            }
            return img;
        }

        public String getLink() {
            if (link == null) {
                link = "";
            }
            return link;
        }
    }

    /**
     * Image with its size, used by Goods for its normal and large pictures.
     */
    public class Picture {
        public int w;
        public int h;
        private String img;

        public String getImg() {
            if (img == null) {
                img = "";
            }
            return img;
        }
    }

    /**
     * A text label placed at the point x, y with a link to open; the getters return empty strings
     * for unset text.
     */
    public class Tag {
        private String desc;
        private String jumpUrl;
        public float x;
        public float y;

        public String getDesc() {
            if (desc == null) {
                desc = "";
            }
            return desc;
        }

        public String getJumpUrl() {
            if (jumpUrl == null) {
                jumpUrl = "";
            }
            return jumpUrl;
        }
    }

    /**
     * One product entry. Its text getters return empty strings for unset fields, except
     * getOldPrice and getTipsButtonImg, which return the raw value and can be null.
     */
    public class Goods {
        private String itemInfoId;
        private String gid;
        private String iid;
        private String oldPrice;
        private String tagImage;
        
        public String getTipsButtonImg() {
            return tipsButtonImg;
        }

        private String title;
        private String price;
        private String twitterId;
        private String tipsButtonImg;
        private Picture show;
        private Picture showLarge;

        public String getOldPrice() {
            return oldPrice;
        }

        public String getTitle() {
            if (title == null) {
                title = "";
            }
            return title;
        }

        /**
         * Returns the tagImage field, an image value, not a text tag.
         */
        public String getTag() {
            if (tagImage == null) {
                tagImage = "";
            }
            return tagImage;
        }

        public String getTwitterId() {
            if (twitterId == null) {
                twitterId = "";
            }
            return twitterId;
        }

        public String getItemInfoId() {
            if (itemInfoId == null) {
                itemInfoId = "";
            }
            return itemInfoId;
        }

        public String getGid() {
            if (gid == null) {
                gid = "";
            }
            return gid;
        }

        public String getIid() {
            if (iid == null) {
                iid = "";
            }
            return iid;
        }

        public String getPrice() {
            if (price == null) {
                price = "";
            }
            return price;
        }

        /**
         * A missing picture is replaced by an empty Picture and stored, so callers get w and h of
         * 0 and an empty image rather than null.
         */
        public Picture getShow() {
            if (show == null) {
                show = new Picture();
            }
            return show;
        }

        public Picture getShowLarge() {
            if (showLarge == null) {
                showLarge = new Picture();
            }
            return showLarge;
        }
    }

    /**
     * Reads the fields directly instead of through the getters, so unset lists print as null; page
     * URL, profile image, pos and title are left out.
     */
    @Override
    public String toString() {
        return "ShopCommonModuleData{" +
                "moduleType=" + moduleType +
                ", itemList=" + itemList +
                ", picList=" + picList +
                ", img='" + img + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", tags=" + tags +
                ", goodsList=" + goodsList +
                '}';
    }
}
