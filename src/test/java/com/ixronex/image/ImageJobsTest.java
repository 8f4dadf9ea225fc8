/*
 * Exercises WebImageView end to end on Robolectric. A url is handed to the view, the picture is
 * fetched from the stub host or from a file, and the resulting BitmapDrawable's size, load source
 * or corner pixels are checked. shownOn makes a fresh view the activity's content, blueSquare
 * writes the opaque test picture, and waitForPicture advances the main looper until a bitmap is
 * shown. The corner tests run with native graphics so the drawn pixels' alpha is real, and each
 * starts from a fully opaque blue square, so any clear pixel comes from the corner or circle
 * treatment.
 */
package com.ixronex.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.daltarix.PicConfigManager;
import com.google.gson.Gson;
import com.ixronex.image.data.PicConfig;
import com.ixronex.image.options.CornerOptions;
import com.ixronex.image.url.ThumbnailHelper.ScaleMode;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCaches;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image loading: a picture's url rewritten for the view's width, fetched from the picture host
 * into WebImageView, and shown again from the memory cache; a picture with round corners.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    /**
     * The picture id placed between pic_ and the size suffix of the stub url.
     */
    static final String ID = "abcdefghij0123456789klmnopqrs";

    /**
     * Advances the paused main looper's clock by 50 ms per pass so delayed image work runs, and
     * sleeps 10 ms for work off the main thread. It returns whatever drawable is set when the wait
     * ends.
     */
    static Drawable waitForPicture(WebImageView view) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !(view.getDrawable() instanceof BitmapDrawable); ) {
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

        WebImageView view = shownOn(activity);
        view.setImageUrl(url, 300, ScaleMode.Adapt);

        Drawable shown = waitForPicture(view);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Asked for width 300 from a 640-wide original, the picture comes back 320 wide, the
        // config's size.
        assertEquals(320, bitmap.getWidth());
        // The first load has to come over the network.
        assertEquals(Picasso.LoadedFrom.NETWORK, PicassoCaches.getLoadedFrom(shown));

        WebImageView again = shownOn(activity);
        again.setImageUrl(url, 300, ScaleMode.Adapt);
        // A second view with the same url and width gets the bitmap from memory, with no fetch.
        assertEquals(Picasso.LoadedFrom.MEMORY, PicassoCaches.getLoadedFrom(waitForPicture(again)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundCornerPictureHasClearCorners() throws Exception {
        // a picture on disk: this test draws for real (native graphics), in a sandbox of its own
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebImageView view = shownOn(activity);
        view.setRoundCornerImageUrl(blueSquare(activity, "square.png"), 30, true, 100, 100);

        Bitmap bitmap = ((BitmapDrawable) waitForPicture(view)).getBitmap();
        // With radius 30, the corner pixel lies about 41.7 from the arc's centre at (30, 30),
        // outside the radius, so it is clear; the centre stays opaque.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(255, Color.alpha(bitmap.getPixel(50, 50)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void samePictureWithOtherCornersIsNotTakenFromTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = blueSquare(activity, "corners.png");
        WebImageView allRound = shownOn(activity);
        allRound.setRoundCornerImageUrl(url, 30, true, 100, 100);
        // Caches the all-round version of this url first.
        waitForPicture(allRound);

        WebImageView topRound = shownOn(activity);
        topRound.setRoundTopCornerImageUrl(url, 30, true, 100, 100);
        Bitmap bitmap = ((BitmapDrawable) waitForPicture(topRound)).getBitmap();
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        // The bottom-left pixel is opaque only if the top-only version was drawn anew and not
        // taken from the cached all-round bitmap.
        assertEquals(255, Color.alpha(bitmap.getPixel(0, 99)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void optionsWithTheBottomRightCornerSquareKeepTheBottomLeftOneRound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebImageView view = shownOn(activity);
        // Corner radius 30, with these four flags, for a 100 by 100 size.
        view.setImageUrl(blueSquare(activity, "bottom.png"), new CornerOptions(30, true, true, false, true).setSize(100, 100));

        Bitmap bitmap = ((BitmapDrawable) waitForPicture(view)).getBitmap();
        // Bottom-left is cut clear, while bottom-right keeps its opaque pixel.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 99)));
        assertEquals(255, Color.alpha(bitmap.getPixel(99, 99)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circlePictureIsClearOutsideItsCircle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebImageView view = shownOn(activity);
        view.setCircleImageUrl(blueSquare(activity, "circle.png"), null, true, 100, 100);

        Bitmap bitmap = ((BitmapDrawable) waitForPicture(view)).getBitmap();
        // (10, 10) lies about 56.6 from the centre at (50, 50), beyond the radius of 50, so it is
        // clear.
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 10)));
        assertEquals(255, Color.alpha(bitmap.getPixel(50, 50)));
    }

    /** A new picture view, shown as the activity's content. */
    private static WebImageView shownOn(Activity activity) {
        // Each call replaces the activity's content, so the previous view is no longer shown;
        // idling the main looper then runs the work queued by setContentView.
        WebImageView view = new WebImageView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The url of a blue 100 x 100 picture on disk, under the given name. */
    static String blueSquare(Activity activity, String name) throws Exception {
        // Written to the cache directory; a name used again overwrites the file.
        java.io.File file = new java.io.File(activity.getCacheDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        // PNG keeps the full alpha, so every pixel starts opaque.
        square.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return android.net.Uri.fromFile(file).toString();
    }
}
