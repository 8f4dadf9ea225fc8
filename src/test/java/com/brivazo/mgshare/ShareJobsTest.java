/*
 * Tests sharing through MGShareManager and SinawbShareAct under Robolectric, and the QR pictures
 * made by QrCodeHelper. The share tests register a result listener on the manager of a host
 * activity, start a share and run the main looper. They then check what Tencent.SHARED and
 * AsyncWeiboRunner.POSTED recorded, together with what the listener received. The QR tests poll
 * until the helper's callback delivers a bitmap, then check its size, and in one case decode it
 * back to text with ZXing.
 */
package com.brivazo.mgshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brivazo.vwcheaper.AppStart;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share: a goods link to QQ through the share manager, and a post through the Weibo share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private static List<String> listen(Activity activity) {
        // Each result is recorded as status and share type, such as "-1:qq", so a single contains
        // call checks both.
        final List<String> results = new ArrayList<String>();
        MGShareManager.instance(activity).addShareResultListener(new MGShareManager.ShareResultListener() {
            @Override
            public void onResult(int status, String message, String type) {
                results.add(status + ":" + type);
            }
        });
        return results;
    }

    @Test
    public void aGoodsLinkIsSharedToQqWithItsTitleTextAndAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = listen(host);
        MGShareManager.instance(host).share(host, "qq", "Red dress", "Only 89 today",
                "http://www.shop.example/detail/7", "http://cdn.example/pic/7.png");
        // Runs what the share posted to the main looper, so the QQ call and the result listener
        // have run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the last entry picks this share's bundle even if the list already holds earlier
        // ones.
        Bundle shared = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
        assertEquals("Red dress", shared.getString("title"));
        assertEquals("Only 89 today", shared.getString("summary"));
        assertEquals("http://www.shop.example/detail/7", shared.getString("targetUrl"));
        // Passing the results as the failure message shows every reported result if the expected
        // one is missing.
        assertTrue(results.toString(), results.contains("-1:qq"));
    }

    @Test
    public void aGoodsLinkSharedToWechatSaysWhenWechatCannotTakeIt() throws Exception {
        // The picture URL built below points at StubServer, so the server must be running and its
        // address is needed here.
        String host = com.brivazo.stubserver.StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<String>();
        MGShareManager.instance(activity).addShareResultListener(new MGShareManager.ShareResultListener() {
            @Override
            public void onResult(int status, String message, String type) {
                // This listener records the message rather than the status, so the check can
                // compare it with the app's own string.
                results.add(message + ":" + type);
            }
        });
        MGShareManager.instance(activity).share(activity, "weixinFriend", "Red dress", "Only 89 today",
                "http://www.shop.example/detail/7", host + "/img/dress7_120x120.png");
        // the picture comes first (the loader's delayed steps run as the clock moves on)
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && results.isEmpty(); ) {
            // The loop stops at the first result; the check that follows compares the whole list,
            // so any second result would fail it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // the WeChat stand-in is WeChat not installed: the share's picture loads, then the user is told
        assertEquals(java.util.Arrays.asList(activity.getString(com.brivazo.mgshare.R.string.share_no_wechat) + ":weixinFriend"), results);
    }

    @Test
    public void theWeiboShareScreenSignsInThenPostsTheTextWithItsLink() {
        Intent intent = new Intent().putExtra(SinawbShareAct.KEY_CONTENT, "Look at this dress")
                .putExtra(SinawbShareAct.KEY_LINK, "http://www.shop.example/detail/7")
                .putExtra(SinawbShareAct.KEY_IMAGE_URL, "http://cdn.example/pic/7.png");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = listen(host);
        // Setting up the screen with these extras starts the post, and the listener on the host's
        // manager receives its result.
        SinawbShareAct screen = Robolectric.buildActivity(SinawbShareAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The posted status is the content and the link joined by one space.
        Map<String, String> posted = AsyncWeiboRunner.POSTED.get(AsyncWeiboRunner.POSTED.size() - 1);
        assertEquals("Look at this dress http://www.shop.example/detail/7", posted.get("status"));
        assertTrue(results.toString(), results.contains("-1:sinaWB"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theQrPictureOfASharedLinkReadsBackAsTheLink() throws Exception {
        final android.graphics.Bitmap[] made = new android.graphics.Bitmap[1];
        // The size is passed as the string 120, and the bitmap arrives through a callback, so the
        // loop below polls while idling the main looper.
        QrCodeHelper.generateQrCodeWithSize("120", "http://www.shop.example/detail/7", new QrCodeHelper.QrCodeCallback() {
            @Override
            public void onSuccess(android.graphics.Bitmap bitmap) {
                made[0] = bitmap;
            }
        });
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && made[0] == null; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int width = made[0].getWidth();
        int height = made[0].getHeight();
        // For 120 the picture only has to be square and no wider than 120; the exact-size case is
        // the next test.
        assertTrue(width <= 120 && width == height);
        int[] pixels = new int[width * height];
        made[0].getPixels(pixels, 0, width, 0, 0, width, height);
        java.util.Map<com.google.zxing.DecodeHintType, Object> hints =
                new java.util.EnumMap<com.google.zxing.DecodeHintType, Object>(com.google.zxing.DecodeHintType.class);
        // PURE_BARCODE tells the reader that the image holds only the code.
        hints.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        com.google.zxing.Result read = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(width, height, pixels))), hints);
        // Decoding the pixels gives back exactly the shared link.
        assertEquals("http://www.shop.example/detail/7", read.getText());
    }

    /** A size that the code fills to its edges (29 modules of 4 px) makes a picture of just that size. */
    @Test
    public void aQrPictureThatFillsItsSizeIsMadeAtThatSize() throws Exception {
        final android.graphics.Bitmap[] made = new android.graphics.Bitmap[1];
        QrCodeHelper.generateQrCodeWithSize("116", "http://www.shop.example/detail/7", new QrCodeHelper.QrCodeCallback() {
            @Override
            public void onSuccess(android.graphics.Bitmap bitmap) {
                made[0] = bitmap;
            }
        });
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && made[0] == null; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asked for 116, both the width and the height are exactly 116.
        assertEquals(116, made[0].getWidth());
        assertEquals(116, made[0].getHeight());
    }
}
