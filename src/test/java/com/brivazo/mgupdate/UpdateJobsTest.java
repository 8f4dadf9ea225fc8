/*
 * Tests UpdateHelper's update dialog and the download it starts, with StubServer serving the
 * package and counting requests under update.hits. Each test writes an init_config preference
 * through serve and then shows the dialog. When a download is wanted, the test clicks confirm and
 * polls until the CompleteCallback fires or the hit count appears. The file at ApkUpdater's path
 * is deleted first, so its content afterwards can only come from this download.
 */
package com.brivazo.mgupdate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.mgupdate.callback.CompleteCallback;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.ixronex.utils.MGPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check: a newer version in the init config opens the update dialog; confirming it
 * downloads the package from the backend stand-in and checks its MD5 before the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private String host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server's address is kept for the update URL that serve writes.
        host = StubServer.start();
        // Only the hit counter is removed, so each test counts its own download from absent to 1.
        StubServer.store.remove("update.hits");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void serve(boolean needUpdate, boolean urgent, String md5) throws Exception {
        MGPreferenceManager.getInstance().setString("init_config", "{\"result\":{\"needUpdate\":" + needUpdate
                + ",\"urgencyUpdate\":" + urgent + ",\"updateUrl\":\"" + host + "/update/app.apk\",\"updateFileMd5\":\"" + md5 + "\"}}");
        Field field = MGInitConfig.class.getDeclaredField("mWelcomeData");
        field.setAccessible(true);
        // The singleton's private mWelcomeData is set to null after the preference is written,
        // which lets a second serve call in the same test take effect, as the urgent check relies
        // on.
        field.set(MGInitConfig.getInstance(), null);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger(1, …) reads the digest as positive, and %032x pads it to 32 lowercase hex
        // digits, so a digest starting with a zero byte keeps its two leading zeros.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void waitFor(AtomicBoolean flag) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !flag.get(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionShowsDialogAndConfirmDownloadsCheckedPackage() throws Exception {
        // The nanoTime suffix makes the content differ from any file left by an earlier run.
        String apk = "APK v2 " + System.nanoTime();
        StubServer.store.put("update.apk", apk);
        serve(true, false, md5(apk));
        File old = new File(ApkUpdater.getInstance().getApkFilePath(activity));
        old.delete();
        final AtomicBoolean complete = new AtomicBoolean();

        UpdateHelper.showUpdateDialog(activity, new CompleteCallback() {
            @Override
            public void onComplete() {
                complete.set(true);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The update is not urgent, so the cancel button is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());

        dialog.findViewById(R.id.confirm_btn).performClick();
        waitFor(complete);
        assertTrue(complete.get());
        // Exactly one request reached /update/app.apk, and the file holds the served bytes.
        assertEquals(1, StubServer.store.get("update.hits"));
        assertEquals(apk, new String(java.nio.file.Files.readAllBytes(old.toPath()), "UTF-8"));
    }

    @Test
    public void noNewerVersionShowsNothingAndUrgentHasNoLater() throws Exception {
        serve(false, false, "x");
        ShadowDialog.reset();
        UpdateHelper.showUpdateDialog(activity, null);
        // The reset above clears earlier dialogs, so null here means this call showed none.
        assertNull(ShadowDialog.getLatestDialog());

        serve(true, true, "x");
        UpdateHelper.showUpdateDialog(activity, null);
        // An urgent update hides the cancel button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).getVisibility());
    }

    @Test
    public void servedPackageWithOtherMd5IsNotInstalled() throws Exception {
        StubServer.store.put("update.apk", "tampered");
        // The served content and the expected MD5 differ: the digest is taken of "original" while
        // "tampered" is served.
        serve(true, false, md5("original"));
        new File(ApkUpdater.getInstance().getApkFilePath(activity)).delete();
        final AtomicBoolean complete = new AtomicBoolean();
        UpdateHelper.showUpdateDialog(activity, new CompleteCallback() {
            @Override
            public void onComplete() {
                complete.set(true);
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Waits only for the download request to be counted; this loop does not idle the main
        // looper.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && StubServer.store.get("update.hits") == null; ) {
            Thread.sleep(50);
        }
        // Gives the download time to end, then one idle runs whatever it posted to the main
        // looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StubServer.store.get("update.hits"));
        // With the digest mismatched, the complete callback is never called.
        assertFalse(complete.get());
    }
}
