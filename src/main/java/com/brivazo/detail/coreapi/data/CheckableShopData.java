/*
 * Holds a cart shop's id, name, check state, a has-selectable-child flag and its SKU list, all
 * written through setters; the class has no getters.
 */
package com.brivazo.detail.coreapi.data;

import java.util.List;

/**
 * A shop of the cart kept on the device with its SKUs.
 */
public class CheckableShopData {
    private String shopId;
    private String shopName;
    private boolean checked;
    private boolean hasSelectableChild;
    private List<CheckableSkuData> list;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHasSelectableChild(boolean hasSelectableChild) {
        this.hasSelectableChild = hasSelectableChild;
    }

    public void setList(List<CheckableSkuData> list) {
        // Keeps the given list itself, not a copy, so later changes to it show here.
        this.list = list;
    }
}
