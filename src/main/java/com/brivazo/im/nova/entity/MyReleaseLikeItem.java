package com.brivazo.im.nova.entity;

import com.brivazo.im.biz.task.biz.entity.MyReleaseLikeMeta;

/**
 * A released or liked goods item or picture as the picker shows it, and whether it is picked.
 */
public class MyReleaseLikeItem {
    private final MyReleaseLikeMeta.GoodsItem item;
    private boolean isSelected;

    public MyReleaseLikeItem(MyReleaseLikeMeta.GoodsItem item) {
        this.item = item;
    }

    public String getObjectId() {
        return item.objectId;
    }

    public int getObjectType() {
        return item.objectType;
    }

    public String getImage() {
        return item.image;
    }

    public String getDesc() {
        return item.desc;
    }

    public String getPrice() {
        return item.price;
    }

    public int getFavNum() {
        return item.favNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
