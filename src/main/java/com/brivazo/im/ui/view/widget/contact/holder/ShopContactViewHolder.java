/*
 * Row holder for a shop contact, adding to the shared fields the item layout, avatar, a shop icon,
 * three goods image slots with their layout, and a do-not-disturb image.
 */
package com.brivazo.im.ui.view.widget.contact.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivazo.im.ui.view.widget.IMBaseImageView;

public class ShopContactViewHolder extends ContactHolderBase{
    public RelativeLayout commonItemLayout;//商家的listView Item Layout
    public IMBaseImageView avatar; // 商家头像
    public ImageView uShopIcon;
    public IMBaseImageView goodsImage1; //三张商品图片
    public IMBaseImageView goodsImage2;
    public IMBaseImageView goodsImage3;
    public LinearLayout newGoodsImagesLayout;
    public ImageView noDisturbImage;
}
