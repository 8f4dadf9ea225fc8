/*
 * Robolectric tests of the download rules under the hybrid runtime, calling DownloadManager2's
 * helper and downloader directly rather than through HDPBundle. Packages are served with
 * HybridJobsTest.serveBundle and waited on with its waitFor. StubServer counts package fetches
 * under "hdp.downloads", and the tests compare that count before and after a download to see how
 * many requests it made. The setup starts on wifi, failureInto stores a download's error where a
 * test can poll it, and the last test opens the web screen on an outside address.
 */
package com.brivazo.hdp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.api.DownloadError;
import com.brivazo.downloader.api.DownloadManager2;
import com.brivazo.downloader.api.batch.DownloadInfo;
import com.brivazo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the hybrid runtime rests on: a package whose MD5 is not the one announced is refused
 * (after its retries) and leaves no file; a package for wifi only waits until wifi comes; a common download
 * whose config cannot be fetched reports its failure; the Cordova web screen opens only its own hosts' pages and
 * hands any other address to the system.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aPackageWithAnotherMd5IsRefusedAndLeavesNoFile() throws Exception {
        HybridJobsTest.serveBundle(9, 1, "https://h5.storefront.example/x", "<html></html>");
        // The target is named after bundle 9, version 1, matching what serveBundle was given.
        File target = new File(app.getCacheDir(), "hdp_9_1.amr");
        // The counter is absent until the first fetch, so it defaults to 0.
        int fetched = (Integer) StubServer.store.getOrDefault("hdp.downloads", 0);
        final AtomicReference<DownloadError> failed = new AtomicReference<DownloadError>();
        String url = "https://h5.shop.example/hdp/bundle/hdp_9_1.amr";
        // The expected MD5 given here is not that of the served package, so every attempt fails
        // its check.
        DownloadManager2.getInstance(app).getHelper().download(new DownloadInfo(url, url, target.getPath(), "0123456789abcdef0123456789abcdef"),
                failureInto(failed));
        HybridJobsTest.waitFor(() -> failed.get() != null);
        assertEquals(DownloadError.ERROR_FILE, failed.get().errorCode);
        // Three fetches were made, the first try and its retries, before ERROR_FILE was reported.
        assertEquals(fetched + 3, StubServer.store.get("hdp.downloads"));
        assertFalse(target.exists());
        // Neither the target nor its ".temp" partial file is left behind.
        assertFalse(new File(target.getPath() + ".temp").exists());
    }

    @Test
    public void aWifiOnlyPackageWaitsForWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile network is made active, so the wifi-only package must not start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        HybridJobsTest.serveBundle(10, 1, "https://h5.storefront.example/y", "<html></html>");
        File target = new File(app.getCacheDir(), "hdp_10_1.amr");
        // The counter may still be null here, and assertEquals compares it as it is.
        Object fetched = StubServer.store.get("hdp.downloads");
        final AtomicReference<String> done = new AtomicReference<String>();
        String url = "https://h5.shop.example/hdp/bundle/hdp_10_1.amr";
        DownloadManager2.getInstance(app).getHelper().download(new DownloadInfo(url, url, target.getPath(), ""),
                new DownloadCallback() {
                    @Override
                    public void onDownloadUpdate(String fileId, float progress, long loaded, long fileSize) {
                    }

                    @Override
                    public void onDownloadComplete(String fileId, String filePath) {
                        done.set(filePath);
                    }

                    @Override
                    public void onDownloadFail(String fileId, DownloadError error) {
                    }
                });
        // Half a second plus an idle gives a wrongly started download time to show; it must
        // neither complete nor fetch anything.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, done.get());
        assertEquals(fetched, StubServer.store.get("hdp.downloads"));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Switching the shadow network alone is not enough; the connectivity broadcast with wifi
        // as its extra is what wakes the waiting download.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        HybridJobsTest.waitFor(() -> done.get() != null);
        assertTrue(target.exists());
    }

    @Test
    public void aCommonDownloadWhoseConfigCannotBeFetchedReportsItsFailure() throws Exception {
        final AtomicReference<DownloadError> failed = new AtomicReference<DownloadError>();
        // No config is served for "emoji_pack", so the common downloader fails at the config fetch
        // and reports ERROR_NETWORK.
        DownloadManager2.getInstance(app).getDownloader().download("emoji_pack", new File(app.getCacheDir(), "emoji_pack.zip").getPath(),
                failureInto(failed));
        HybridJobsTest.waitFor(() -> failed.get() != null);
        assertEquals(DownloadError.ERROR_NETWORK, failed.get().errorCode);
    }

    @Test
    public void anAddressOutsideTheAppsHostsGoesToTheSystem() throws Exception {
        String outside = "https://www.other-site.org/page";
        // The address is encoded so its own slashes and colon survive as the value of the url
        // parameter.
        Intent intent = new Intent("android.intent.action.DEVELOP_MG", Uri.parse("dev://dev?url=" + Uri.encode(outside)));
        Activity screen = org.robolectric.Robolectric.buildActivity(com.brivazo.web.MGWebViewActivity.class, intent).setup().get();
        // The screen finishes itself at once and starts an ACTION_VIEW intent carrying the outside
        // address unchanged.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(outside, next.getDataString());
    }

    /** A download callback that keeps the error of a failed download in {@code failed}. */
    private static DownloadCallback failureInto(final AtomicReference<DownloadError> failed) {
        // Progress and completion are ignored; only the error of a failed download is stored.
        return new DownloadCallback() {
            @Override
            public void onDownloadUpdate(String fileId, float progress, long loaded, long fileSize) {
            }

            @Override
            public void onDownloadComplete(String fileId, String filePath) {
            }

            @Override
            public void onDownloadFail(String fileId, DownloadError error) {
                failed.set(error);
            }
        };
    }
}
