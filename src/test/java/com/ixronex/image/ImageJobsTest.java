package com.ixronex.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.brivazo.stubserver.StubServer;
import com.daltarix.PicConfigManager;
import com.google.gson.Gson;
import com.ixronex.image.data.PicConfig;
import com.ixronex.image.url.ThumbnailHelper.ScaleMode;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCaches;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image loading: a picture's url rewritten for the view's width, fetched from the picture host
 * into WebImageView, and shown again from the memory cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    static final String ID = "abcdefghij0123456789klmnopqrs";

    static Drawable waitForPicture(WebImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return view.getDrawable();
    }

    @Test
    public void urlRewrittenForWidthLoadsIntoViewThenFromCache() throws Exception {
        String host = StubServer.start();
        PicConfig config = new Gson().fromJson("{\"domain\":[\"127.0.0.1\"],\"picCofigData\":[{\"size\":320,\"code\":\"v1cAd\","
                + "\"wwan\":{\"quality\":70,\"extention\":\"jpg\"},\"wifi\":{\"quality\":81,\"extention\":\"jpg\"}}]}", PicConfig.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PicConfigManager.getInstance().applyConfig(activity, config);
        String url = host + "/img/p1/pic_" + ID + "_640x960.jpg";

        WebImageView view = new WebImageView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.setImageUrl(url, 300, ScaleMode.Adapt);

        Drawable shown = waitForPicture(view);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(320, bitmap.getWidth());
        assertEquals(Picasso.LoadedFrom.NETWORK, PicassoCaches.getLoadedFrom(shown));

        WebImageView again = new WebImageView(activity);
        activity.setContentView(again);
        shadowOf(Looper.getMainLooper()).idle();
        again.setImageUrl(url, 300, ScaleMode.Adapt);
        assertEquals(Picasso.LoadedFrom.MEMORY, PicassoCaches.getLoadedFrom(waitForPicture(again)));
    }
}
