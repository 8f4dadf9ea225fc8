/*
 * Maps a share target string to a concrete strategy. createStrategy switches on params.target and
 * returns null for a null or unrecognised target. createByName only handles "weixinFriendQuan",
 * building a WXShareStrategy whose params hold just that type.
 */
package com.brivazo.mgshare.sharestrategy;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;
import com.brivazo.mgshare.sharestrategy.shareparams.SystemShareParams;

/**
 * Factory to create {@link ShareStrategy2}.
 */
public class ShareStrategyFactory {

    /**
     * 按分享参数中的分享类型创建分享策略
     *
     * @param params @see{@link ShareParams}
     */
    public static ShareStrategy2 createStrategy(ShareParams params, Context context) {
        ShareStrategy2 shareStrategy = null;
        if (null != params.target) {
            switch (params.target) {
                // 新浪微博
                case "sinaWB":
                    // The Sina strategy is one shared instance, refilled with these params on each
                    // call; every other target gets a new object.
                    shareStrategy = SinaShareStrategy.getInstance(params, context);
                    break;
                // QQ空间
                case "qzone":
                    // QQ
                case "qq":
                    // "qzone" has no break, so it falls through and both targets get a
                    // QQShareStrategy, which checks the target itself.
                    shareStrategy = new QQShareStrategy(params, context);
                    break;
                // 微信好友和微信朋友圈
                case "weixinFriendQuan":
                case "weixinFriend":
                    shareStrategy = new WXShareStrategy(params, context);
                    break;

                // 系统
                case "system":
                    // The system target needs the SystemShareParams subclass; any other params
                    // type throws IllegalArgumentException instead of returning null.
                    if (params instanceof SystemShareParams) {
                        shareStrategy = new SystemShareStrategy((SystemShareParams) params, context);
                    } else {
                        throw new IllegalArgumentException("should use SystemShareParams");
                    }
                    break;
            }
        }

        return shareStrategy;
    }

    /**
     * 按分享类型创建分享策略，目前只支持微信朋友圈
     */
    public static ShareStrategy2 createByName(String shareType, Bitmap bitmap, Context context) {
        ShareStrategy2 shareStrategy = null;
        // Any other shareType returns null, and a null shareType throws NullPointerException from
        // the string switch.
        switch (shareType) {
            case "weixinFriendQuan":
                shareStrategy = new WXShareStrategy(new ShareParams(shareType, null, null, null, null), context);
                break;
        }

        return shareStrategy;
    }
}
