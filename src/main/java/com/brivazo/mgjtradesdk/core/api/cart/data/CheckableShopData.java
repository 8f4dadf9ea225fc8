package com.brivazo.mgjtradesdk.core.api.cart.data;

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
    private MGNCartListData.ShopRelatedTagBlock shopMarketTypes;
    private MGNCartListData.PromotionRelatedTagBlock listPromotion;
    private List list;

    public boolean isChecked() {
        return mChecked;
    }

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

    public MGNCartListData.ShopRelatedTagBlock getShopMarketTypes() {
        return shopMarketTypes;
    }

    public void setShopMarketTypes(MGNCartListData.ShopRelatedTagBlock shopMarketTypes) {
        this.shopMarketTypes = shopMarketTypes;
    }

    public MGNCartListData.PromotionRelatedTagBlock getListPromotion() {
        return listPromotion;
    }

    public void setListPromotion(MGNCartListData.PromotionRelatedTagBlock listPromotion) {
        this.listPromotion = listPromotion;
    }

    /** The skus, each a CheckableSkuData. */
    public List getList() {
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
