/*
 * Builds a WeChat media message, either a web page with a title and description or a PNG picture,
 * and sends it through the WeChat SDK to a chat or to the timeline. shareToSession and
 * shareToTimeline differ only in the scene they pass to shareLink, and shareImage always goes to
 * the timeline. Each path ends in send, which creates the API with the app id from MGInfo,
 * registers it, and then sends one request.
 */
package com.brivazo.im.libs.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ixronex.utils.MGInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a group's card to WeChat: as a link to a chat or to the timeline, or as a picture to the
 * timeline. When WeChat is not there, the user is told so.
 */
public class ShareUtils {

    public static void shareToSession(Context context, String title, String desc, String linkUrl, String imgUrl) {
        shareLink(context, title, desc, linkUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToTimeline(Context context, String title, String desc, String linkUrl, String imgUrl) {
        shareLink(context, title, desc, linkUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareImage(Context context, Bitmap image) {
        WXImageObject imageObject = new WXImageObject();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect and the whole bitmap is encoded; a
        // large bitmap gives a large imageData array.
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageObject.imageData = out.toByteArray();
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        send(context, message, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Packs the page URL, title and description into a message whose media object is a web page,
     * then hands it to send with the chosen scene.
     */
    private static void shareLink(Context context, String title, String desc, String linkUrl, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        message.title = title;
        message.description = desc;
        send(context, message, scene);
    }

    private static void send(Context context, WXMediaMessage message, int scene) {
        String appId = MGInfo.getWeixinId();
        // A new API object is created and registered on every call, using the application context
        // rather than the caller's; the third argument asks the SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        // Registration comes before the install check and sendReq, since both run on this newly
        // created API object.
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "WeChat is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag, so two sends
        // in the same millisecond share a tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
