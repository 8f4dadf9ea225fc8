/*
 * Shares the whole shop when the shareshop module is clicked. onClick runs the click through
 * DefaultPPT's beforeClick and aroundClick, with a closure over this listener, the view and the
 * join point. shareShop reaches the activity's confData through the adapter. It fills a
 * ShareShopData with the shop's avatar, counts, QR code values, sign, name and id. It then calls
 * the activity's MGSocialApiHelper with the activity, its content layout and an int array built
 * from MGInitConfig's share list.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.app.Activity;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.base.utils.social.ShareShopData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * The activity is reached through this adapter's activity field rather than being stored here.
     */
    final LittleShopIndexActivity.ModuleAdapter adapter;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LittleShopIndexAct.java", ShareClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct$LittleStoreIndexAdapter$2",
                "android.view.View", "view", "", "void"), 265);
    }

    ShareClickListener(LittleShopIndexActivity.ModuleAdapter adapter) {
        this.adapter = adapter;
        // Hotpatch preverify marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, view, point};
        ppt.aroundClick(new ShareTextClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void shareShop(ShareClickListener listener, View v, JoinPoint point) {
        // Nothing happens until a UICallback load has succeeded and stored confData. Once confData
        // is set, its result is known to be non-null, because handleConfData checks that before
        // storing it.
        if (listener.adapter.activity.confData == null) {
            return;
        }
        // The array is one slot longer than the configured list and copies it in order, then puts
        // 9 in the last slot. A configured list {1, 2} gives {1, 2, 9}, and an empty one gives
        // {9}.
        int[] shares = new int[MGInitConfig.getInstance().getShare().length + 1];
        for (int i = 0; i < MGInitConfig.getInstance().getShare().length; i++) {
            shares[i] = MGInitConfig.getInstance().getShare()[i];
        }
        shares[shares.length - 1] = 9;

        ShareShopData shareData = new ShareShopData();
        shareData.avatar = listener.adapter.activity.confData.getResult().avatar;
        // The counts are concatenated after fixed text labels, so they reach the share data as
        // strings.
        shareData.collectCount = "收藏" + listener.adapter.activity.confData.getResult().collectedCnt;
        shareData.qrcodeImage = listener.adapter.activity.confData.getResult().getQrcodeImage();
        shareData.qrcodeService = listener.adapter.activity.confData.getResult().getQrcodeService();
        shareData.shopSign = listener.adapter.activity.confData.getResult().shopSign;
        shareData.sales = "销量" + listener.adapter.activity.confData.getResult().cSells;
        shareData.shopName = listener.adapter.activity.confData.getResult().uname;
        shareData.shopId = listener.adapter.activity.confData.getResult().shopId;
        MGSocialApiHelper socialMiniJumpHelper = listener.adapter.activity.socialHelper;

        // The cast to Activity holds because onCreate set mCtx to the activity itself.
        socialMiniJumpHelper.toShare((Activity) listener.adapter.activity.mCtx, shareData, listener.adapter.activity.contentLayout, shares);
    }
}
