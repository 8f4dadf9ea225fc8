/*
 * Static entry points for shop screens, each handing the activity and its arguments to the jump
 * bus that ShopSdkConfiger's factory supplies. The factory and jump bus are fetched again on every
 * call, so whatever is configured at call time handles the navigation.
 */
package com.brivazo.xiaodian;

import android.app.Activity;

import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;

import java.util.HashMap;

public class JumpBus {
    /**
     * Public key names shared as constants; none of them is read within this class.
     */
    public final static String SHOP_NAME_PARAM="shop_name";
    public final static String SHOP_ID_PARAM="shopId";
    public final static String JUMP_TO_NEW = "jumptonew";
    
    public static void jumpToShopDetail(Activity activity, String shopId) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToShopDetail(activity, shopId);
    }
    
    /**
     * The jumpToNews flag is passed through unchanged.
     */
    public static void jumpToShop(Activity activity, String shopId,boolean jumpToNews) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToShop(activity, shopId, jumpToNews);
    }
    
    public static void jumpToHelper(Activity activity) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToHelper(activity);
    }
    
    public static void jumpToCart(Activity activity){
        ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToCart(activity);
    }
    
    public static void jumpToPostGoods(Activity activity) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToPostGoods(activity);
    }
    
    /**
     * The goods id is forwarded as given; no check is done here.
     */
    public static void jumpToEditGoods(Activity activity, String goodsId) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToEditGoods(activity, goodsId);
    }

    /**
     * The goods item and the mgjdata map are passed through as given to the jump bus's
     * jumptoGoodsShare.
     */
    public static void jumpToGoodsShare(Activity activity, LittleShopGoodsListData.GoodsItem goods, HashMap<String, String> mgjdata) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumptoGoodsShare(activity, goods, mgjdata);
    }

    public static void jumpToEditShopName(Activity activity, String shopName) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToEditShopName(activity, shopName);
    }
    
    /**
     * Forwards to the jump bus method jumpToMyshop.
     */
    public static void jumpToMyShop(Activity activity) {
    	ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToMyshop(activity);
    }
    
}
