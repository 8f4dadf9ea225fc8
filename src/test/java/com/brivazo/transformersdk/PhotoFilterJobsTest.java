/*
 * Exercises the photo-editing Stage view and the GPUImage filter helpers on a Robolectric
 * activity. Each stage test sets a Stage inside a 200x200 frame, loads a bitmap through an
 * asynchronous callback, and polls one-element flag arrays while idling the main looper. Saves run
 * on a worker thread and set a flag when they return, while the test thread keeps the main looper
 * moving. The remaining tests build every FilterType, check the order of the two filter lists, and
 * check which filters accept a strength and the range it must stay in.
 */
package com.brivazo.transformersdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brivazo.transformersdk.util.GPUImageFilterUtil;
import com.brivazo.transformersdk.util.GPUImageFilterUtil.FilterType;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo filters as the editing stage (transformersdk.Stage) applies them: a picture loads with
 * its filter and strength, the strength follows the filter's adjuster, and the picture saves.
 * The GL renderer is not rebuilt here, so the saved picture is the picture unfiltered.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFilterJobsTest {

    /**
     * The layout params give the stage a 200x200 box. The final idle runs the layout pass, so the
     * stage has its size before a picture is loaded into it.
     */
    private static Stage stageOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Stage stage = new Stage(activity);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(stage, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return stage;
    }

    /**
     * Each pass idles the main looper so posted callbacks can run, then sleeps 5 ms. The loop ends
     * when the flag is set or AppStart.waiting says the time is up, and the assert then reports a
     * timeout if the flag is still unset.
     */
    private static void waitFor(boolean[] done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done[0]; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureLoadsWithItsFilterAndStrengthAndSaves() throws Exception {
        final Stage stage = stageOnScreen();
        // The 40x20 picture has a 2:1 shape and is filled red, so the saved pixels can be checked
        // against it.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Stage.StageData data = new Stage.StageData();
        // StageData stores the filter as the enum's ordinal, not the enum itself.
        data.filterID = FilterType.BLEND_1977.ordinal();
        data.adjust = 80;
        final boolean[] loaded = new boolean[1];
        stage.loadStageWithBitmap(data, new Stage.LoadCallback() {
            public void onLoaded() {
                loaded[0] = true;
            }

            public void onLoadFailed() {
                fail("a picture in memory loads");
            }
        }, picture);
        waitFor(loaded);

        assertTrue(stage.canAdjust());
        assertEquals(80, stage.getAdjust());
        // The stage hands back the same bitmap it was given.
        assertEquals(picture, stage.getBitmap());
        stage.setAdjust(30);
        assertEquals(30, stage.getAdjust());

        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited");
        final String[] path = new String[1];
        final boolean[] saved = new boolean[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The directory is passed with a trailing "/" and a separate base name. The
                    // returned path is the file that is read below.
                    path[0] = stage.saveSnapshot(dir.getPath() + "/", "shot",
                            Bitmap.CompressFormat.PNG, 100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The flag is set even after an interrupt, so waitFor ends. In that case the path
                // stays null and the file read fails instead.
                saved[0] = true;
            }
        }).start();
        waitFor(saved);

        byte[] png = Files.readAllBytes(new File(path[0]).toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The stage takes the picture's shape inside its square (200x100) and the picture fills it.
        assertEquals(200, shot.getWidth());
        assertEquals(100, shot.getHeight());
        // Both the centre (100,50) and a point near the corner (2,2) are plain red, so the picture
        // fills the whole 200x100 shot untinted.
        assertEquals(Color.RED, shot.getPixel(100, 50));
        assertEquals(Color.RED, shot.getPixel(2, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSelectedTagIsSelectedAgainAfterASnapshot() throws Exception {
        final Stage stage = stageOnScreen();
        final boolean[] loaded = new boolean[1];
        stage.loadStageWithBitmap(new Stage.StageData(), new Stage.LoadCallback() {
            public void onLoaded() {
                loaded[0] = true;
            }

            public void onLoadFailed() {
                fail("a picture in memory loads");
            }
        }, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        waitFor(loaded);
        com.brivazo.transformersdk.data.LightlyTagData data = new com.brivazo.transformersdk.data.LightlyTagData();
        data.groupId = LightlyTag.GROUP_ID_CONTENT_TAG;
        data.text = "tag";
        stage.addLightlyTag(data);
        // The tag just added is the stage's last child.
        LightlyTag tag = (LightlyTag) stage.getChildAt(stage.getChildCount() - 1);
        // Putting the tag into edit before the save is the state the final assert expects to
        // survive the save.
        tag.changeEditState(true);

        final boolean[] saved = new boolean[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    stage.saveTagImage(RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                saved[0] = true;
            }
        }).start();
        waitFor(saved);
        // One more idle runs any main-thread work the save posted before it returned.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag chosen before the save is still the one in edit.
        assertTrue(tag.mInEdit);
    }

    @Test
    public void everyFilterBuildsWithItsTexturesAndTheListsHoldThemInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (FilterType type : FilterType.values()) {
            // The type's name is the failure message, so a null filter names its FilterType.
            assertNotNull(type.name(), GPUImageFilterUtil.createFilterForType(activity, type));
        }
        List<GPUImageFilter> normal = GPUImageFilterUtil.getNormalGPUImageFilterList(activity);
        // The normal list holds NORMAL_FILTER_COUNT filters plus a leading NoneFilter.
        assertEquals(GPUImageFilterUtil.NORMAL_FILTER_COUNT + 1, normal.size());
        assertEquals("NoneFilter", normal.get(0).getClass().getSimpleName());
        // Positions matter: index 13 must be InSierraFilter.
        assertEquals("InSierraFilter", normal.get(13).getClass().getSimpleName());
        List<GPUImageFilter> meifu = GPUImageFilterUtil.getMeifuGPUImageFilterList(activity);
        // The meifu list has five entries, and its first is also NoneFilter.
        assertEquals(5, meifu.size());
        assertEquals("NoneFilter", meifu.get(0).getClass().getSimpleName());
    }

    @Test
    public void onlyFiltersWithAnAdjusterTakeAStrengthAndItStaysInRange() throws Exception {
        Stage stage = stageOnScreen();
        stage.setFilter(FilterType.BLEND_MEIYAN_PINK);
        assertTrue(stage.canAdjust());
        stage.setAdjust(70);
        // A new filter starts at the default strength.
        stage.setFilter(FilterType.BLEND_VIRTUAL_CIRCLE);
        assertFalse(stage.canAdjust());
        // The 70 set under the previous filter does not carry over.
        assertEquals(Stage.ADJUST_DEFAULT, stage.getAdjust());
        // The int overload with -1 selects no filter, which takes no strength.
        stage.setFilter(-1);
        assertFalse(stage.canAdjust());
        try {
            // Strength is checked even when no filter can adjust, and 101 is rejected with
            // IllegalArgumentException.
            stage.setAdjust(101);
            fail("a strength above 100 is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
