package com.brivazo.base.utils.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.ixronex.image.BitmapUtils;

import java.io.File;

/**
 * Share helpers of the share panels: the share card of a goods as a picture, saving a card to the
 * pictures, and sharing a goods to a chat contact.
 */
public class ShareUtils {

    /** Hears the card's picture, or that it could not be made. */
    public interface ShareBitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    /** Makes the share card of a goods whose QR code leads to linkUrl, and hands its picture on. */
    public static void getDetailShareBitmap(Activity activity, String linkUrl, ShareGoodsData data, final ShareBitmapCallback callback) {
        data.linkUrl = linkUrl;
        final GoodsShareModel model = new GoodsShareModel(activity);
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
            PinkToast.makeText(activity, R.string.share_save_failed, 0).show();
            return;
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        PinkToast.makeText(activity, R.string.share_save_done, 0).show();
    }

    /** Shares a goods (of the type given) to a chat contact: the chat's contact choice opens with it. */
    public static void shareToIM(Activity activity, int type, String iid, String userId, String shopId) {
        MG2Uri.toUriAct(activity, MGApp.sApp.getAppScheme() + "://share_goods_to_contact?type=" + type
                + "&iid=" + Uri.encode(iid) + "&userId=" + Uri.encode(userId) + "&shopId=" + Uri.encode(shopId));
    }
}
