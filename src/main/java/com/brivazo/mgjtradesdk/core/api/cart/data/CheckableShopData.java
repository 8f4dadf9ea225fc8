/*
 * Holds one cart shop for the list view: its ids, names, promotion data, the skus it contains, and
 * its check and jump flags. Most state sits behind getters and setters, but mChecked, isJump,
 * isAbroadBshop and mShopUrl are public fields, and isChecked and setChecked read and write
 * mChecked directly. getList creates the sku list on first read, so a shop never hands out a null
 * list.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

import com.brivazo.base.data.Image;
import com.brivazo.base.data.MGCartListData;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop of the cart as the list shows it: its skus and whether it is checked.
 */
public class CheckableShopData {
    public boolean mChecked;
    public boolean isJump;
    public boolean isAbroadBshop;
    public String mShopUrl;
    private boolean hasSelectableChild;
    private String shopId;
    private String sellId;
    private String mUserId;
    private String shopName;
    private String discountInfo;
    private String promotion;
    private List<Image> shopMarketTypes;
    private MGCartListData.MGCartItemData.ListPromotion listPromotion;
    /**
     * Never null through getList; setList may store null, and the next getList then replaces it
     * with a new empty list.
     */
    private List<CheckableSkuData> list;

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets the shop's own mark only; the skus in list keep their own marks.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isHasSelectableChild() {
        return hasSelectableChild;
    }

    public void setHasSelectableChild(boolean hasSelectableChild) {
        this.hasSelectableChild = hasSelectableChild;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellId() {
        return sellId;
    }

    public void setSellId(String sellId) {
        this.sellId = sellId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * May return null when never set, unlike getList.
     */
    public List<Image> getShopMarketTypes() {
        return shopMarketTypes;
    }

    public void setShopMarketTypes(List<Image> shopMarketTypes) {
        this.shopMarketTypes = shopMarketTypes;
    }

    public MGCartListData.MGCartItemData.ListPromotion getListPromotion() {
        return listPromotion;
    }

    public void setListPromotion(MGCartListData.MGCartItemData.ListPromotion listPromotion) {
        this.listPromotion = listPromotion;
    }

    public List<CheckableSkuData> getList() {
        if (list == null) {
            list = new ArrayList<CheckableSkuData>();
        }
        return list;
    }

    public void setList(List<CheckableSkuData> list) {
        this.list = list;
    }
}
