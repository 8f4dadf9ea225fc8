/*
 * Handles a tap on one goods row by opening that item's detail screen, with the shop's identity
 * attached. onClick does not navigate itself. It builds a JoinPoint from the static part prepared
 * at class load and passes it to DefaultPPT's beforeClick. It then hands a GoodsClickClosure
 * carrying this listener, the view and the JoinPoint to aroundClick, and openGoodsDetail runs only
 * when that advice proceeds.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.ShopNavigator;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GoodsItemClickListener implements View.OnClickListener {
    final GoodsListAdapter adapter;
    final LittleShopGoodsListData.GoodsItem item;
    GoodsItemClickListener(GoodsListAdapter adapter, LittleShopGoodsListData.GoodsItem goodsItem) {
        super();
        this.adapter = adapter;
        this.item = goodsItem;
        // never runs; only references the hot-patch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View v) {
        // click tracking advice runs before and around openGoodsDetail
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, v, joinPoint};
        // The closure's state order (listener, view, JoinPoint) must match the casts in
        // GoodsClickClosure.run.
        ppt.aroundClick(new GoodsClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    final static void openGoodsDetail(GoodsItemClickListener goodsItemClickListener, View v, JoinPoint thisJoinPoint) {
        HashMap<String,String> extParams = new HashMap<String, String>();
        // These shop fields come from the adapter's last successful load. They are null until one
        // has finished.
        extParams.put("shopId", goodsItemClickListener.adapter.mShopId);
        extParams.put("shopLogo", goodsItemClickListener.adapter.shopLogo);
        extParams.put("shopName", goodsItemClickListener.adapter.mShopName);
        extParams.put("userId", goodsItemClickListener.adapter.mUserId);
        ShopNavigator.toGoodsDetail(goodsItemClickListener.adapter.activity, goodsItemClickListener.item, extParams);
    }

    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        // This runs at class initialization, before any instance exists, so onClick never sees a
        // null static part.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LittleShopGoodsAdapter.java", GoodsItemClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopGoodsAdapter$2", "android.view.View", "view", "", "void"), 149);
    }
}
