/*
 * Checks image loading rules under Robolectric. It covers url rewriting, both with the config the
 * app's start applies and with one parsed by Gson and set on the PicConfigManager instance. It
 * covers the drawable a WebImageView keeps when a fetch from the local StubServer fails, and how
 * the Picasso-type cache from CacheManager stores, misses and clears entries.
 */
package com.ixronex.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;

import com.brivazo.stubserver.StubServer;
import com.daltarix.CacheEntry;
import com.daltarix.CacheManager;
import com.daltarix.ImageCache;
import com.daltarix.PicConfigManager;
import com.google.gson.Gson;
import com.ixronex.image.data.PicConfig;
import com.ixronex.image.url.ImageUrlRewriter;
import com.ixronex.image.url.ThumbnailHelper.ScaleMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that image loading rests on: which urls are rewritten, what a failed fetch leaves
 * shown, and how the chosen cache keeps pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    /**
     * Shared path: tests put a host before it, and expected rewrites add a suffix after it.
     */
    static final String PIC = "/p1/pic_" + ImageJobsTest.ID + "_640x960.jpg";

    @Test
    public void theAppsStartSizesThePicturesOfItsHosts() {
        // no config set here: the app's start applied assets/PicConfig.json
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pic = "http://img.shop.example" + PIC;
        // The asked width 600 shows up as 640 in the expected name, so the size is taken from the
        // config.
        assertEquals(pic + "_640x999.v1c96.70.jpg", new ImageUrlRewriter(activity, 600, ScaleMode.Adapt).rewrite(Uri.parse(pic)).toString());
    }

    @Test
    public void onlyConfiguredDomainsAreRewrittenAndWhitelistedOnesLoseTheirQuery() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON keys stay as spelled, since Gson fills PicConfig by matching them to its field
        // or serialized names; the single size entry, 320, is what the 300-wide rewriter is
        // expected to produce below.
        PicConfig config = new Gson().fromJson("{\"domain\":[\"img.example\"],\"whiteList\":[\"img.example/raw\"],"
                + "\"picCofigData\":[{\"size\":320,\"code\":\"v1cAd\",\"wwan\":{\"quality\":70,\"extention\":\"jpg\"},"
                + "\"wifi\":{\"quality\":81,\"extention\":\"jpg\"}}]}", PicConfig.class);
        // Applied before the rewriter is built, so every rewrite below runs with this config set.
        PicConfigManager.getInstance().applyConfig(activity, config);
        ImageUrlRewriter rewriter = new ImageUrlRewriter(activity, 300, ScaleMode.Adapt);

        String other = "http://other.example" + PIC;
        // Not a configured domain, so the url is returned unchanged.
        assertEquals(other, rewriter.rewrite(Uri.parse(other)).toString());
        // Under a whitelisted prefix the path gets no size suffix and the query string is dropped.
        assertEquals("http://img.example/raw" + PIC,
                rewriter.rewrite(Uri.parse("http://img.example/raw" + PIC + "?x=1")).toString());
        assertTrue(rewriter.rewrite(Uri.parse("http://img.example" + PIC)).toString()
                .endsWith(PIC + "_320x999.v1c96.70.jpg"));
        // With width 0 even a configured domain's url comes back unchanged.
        assertEquals("http://img.example" + PIC,
                new ImageUrlRewriter(activity, 0, ScaleMode.Adapt).rewrite(Uri.parse("http://img.example" + PIC)).toString());
    }

    @Test
    public void failedFetchLeavesTheDefaultPicture() throws Exception {
        String host = StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebImageView view = new WebImageView(activity);
        ColorDrawable placeholder = new ColorDrawable(0xff00ff00);
        view.setDefaultDrawable(placeholder);
        activity.setContentView(view);
        // Runs pending main-looper tasks so the setup posted by setContentView finishes before the
        // load starts.
        shadowOf(Looper.getMainLooper()).idle();

        view.setImageUrl(host + "/img/nosize.jpg");
        // Each pass advances the main-looper clock 50 ms to run posted callbacks and sleeps 10 ms
        // of real time for the fetch's background threads; 100 passes allow about 5 s of looper
        // time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // assertSame needs the very placeholder object, so any replacement drawable fails.
        assertSame(placeholder, view.getDrawable());
    }

    @Test
    public void picassoCacheKeepsPicturesByKeyUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCache cache = CacheManager.getCache(activity, CacheManager.TYPE_PICASSO);
        // Asking again for the same type must give back the same cache object.
        assertSame(cache, CacheManager.getCache(activity, CacheManager.TYPE_PICASSO));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The size is the byte count: 4 × 4 pixels × 4 bytes per ARGB_8888 pixel = 64.
        cache.put("k", cache.createEntry(bitmap, bitmap.getByteCount()));

        CacheEntry hit = cache.getImage("k", null);
        assertSame(bitmap, hit.getBitmap());
        assertNull(cache.getImage("other", null));
        // Putting a bitmap under k leaves no encoded entry for that key.
        assertNull(cache.getEncoded("k", null));
        cache.clearKeyUri("k");
        assertNull(cache.getImage("k", null));
    }
}
