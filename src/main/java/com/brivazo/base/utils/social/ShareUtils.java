package com.brivazo.base.utils.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.ixronex.image.BitmapUtils;
import com.ixronex.image.ImageLoader;

import java.io.File;

/**
 * Share helpers of the share panels: the share cards (goods, detail page, user, shop, component) as
 * pictures, saving a card or a picture to the pictures, and sharing a goods to a chat contact.
 */
public class ShareUtils {

    /** Hears the card's picture, or that it could not be made. */
    public interface ShareBitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    /** Makes the share card of a goods whose QR code leads to linkUrl, and hands its picture on. */
    public static void getDetailShareBitmap(Activity activity, String linkUrl, ShareGoodsData data, ShareBitmapCallback callback) {
        cardBitmap(new GoodsShareModel(activity), linkUrl, data, callback);
    }

    /** The share card of a detail page (a lifestyle or buyer show) as a picture. */
    public static void getLifeStyleDetailShareBitmap(Activity activity, String linkUrl, ShareDetailData data, ShareBitmapCallback callback) {
        cardBitmap(new LifeStyleDetailShareModel(activity), linkUrl, data, callback);
    }

    /** The share card of a user as a picture. */
    public static void getUserShareBitmap(Activity activity, String linkUrl, ShareUserData data, ShareBitmapCallback callback) {
        cardBitmap(new UserShareNewModel(activity), linkUrl, data, callback);
    }

    /** The share card of a shop as a picture. */
    public static void getShopShareBitmap(Activity activity, String linkUrl, ShareShopData data, ShareBitmapCallback callback) {
        cardBitmap(new ShopShareModel(activity), linkUrl, data, callback);
    }

    /** A page component's card as a picture: its picture and words, as a detail page's card shows them. */
    public static void getComponentShareBitmap(Activity activity, String linkUrl, ComponentShareData data, ShareBitmapCallback callback) {
        ShareDetailData detail = new ShareDetailData();
        detail.imgUrl = data.url;
        detail.content = data.content;
        getLifeStyleDetailShareBitmap(activity, linkUrl, detail, callback);
    }

    private static void cardBitmap(final ShareModel model, String linkUrl, ShareBaseData data, final ShareBitmapCallback callback) {
        data.linkUrl = linkUrl;
        model.setOnLoadListener(new ShareModel.OnLoadListener() {
            @Override
            public void onComplete() {
                callback.onSuccess(model.getSelfBitmap());
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
        model.setData(data);
    }

    /** The words of a user's share: the name, then what is said. */
    public static String getSharedString(String name, String content) {
        return TextUtils.isEmpty(content) ? name : name + ": " + content;
    }

    /** Saves the picture at imageUrl among the device's pictures (see saveBitmap). */
    public static void saveToLocal(final Activity activity, String imageUrl) {
        ImageLoader.load(activity, imageUrl, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                saveBitmap(activity, bitmap);
            }

            @Override
            public void onFailed() {
                saveBitmap(activity, null);
            }
        });
    }

    /** Saves the picture among the device's pictures and tells the user whether it was. */
    public static void saveBitmap(Activity activity, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = null;
        try {
            file = bitmap == null ? null : BitmapUtils.saveBitmap(bitmap, dir, "share_" + System.currentTimeMillis() + ".jpg", 100);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        if (file == null) {
            PinkToast.makeText(activity, R.string.share_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        PinkToast.makeText(activity, R.string.share_save_done, Toast.LENGTH_SHORT).show();
    }

    /** Shares a goods (of the type given) to a chat contact: the chat's contact choice opens with it. */
    public static void shareToIM(Activity activity, int type, String iid, String userId, String shopId) {
        MG2Uri.toUriAct(activity, MGApp.sApp.getAppScheme() + "://share_goods_to_contact?type=" + type
                + "&iid=" + Uri.encode(iid) + "&userId=" + Uri.encode(userId) + "&shopId=" + Uri.encode(shopId));
    }
}
