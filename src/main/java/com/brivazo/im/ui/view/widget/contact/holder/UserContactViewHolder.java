/*
 * Row holder for a user contact, with the same extra views as the shop holder except the shop
 * icon: item layout, avatar, three goods images, their layout and a do-not-disturb image.
 */
package com.brivazo.im.ui.view.widget.contact.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivazo.im.ui.view.widget.IMBaseImageView;

public class UserContactViewHolder extends ContactHolderBase{
    public RelativeLayout commonItemLayout;//用户的listView Item Layout
    public IMBaseImageView avatar; // 用户头像
    public IMBaseImageView goodsImage1; //三张商品图片
    public IMBaseImageView goodsImage2;
    public IMBaseImageView goodsImage3;
    public LinearLayout newGoodsImagesLayout;
    public ImageView noDisturbImage;
}
