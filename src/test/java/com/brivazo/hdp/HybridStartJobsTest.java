/*
 * Runs the app's start twice under Robolectric against a local stub server, with Wi-Fi reported
 * connected. Before the first start the server store is seeded with a web container config and a
 * hybrid bundle for one page. The first start must land on the index screen, and after the main
 * looper is idled the config flag and the page's HTML path must both appear. The second start must
 * again resolve the page, now to a path inside the bundle directory the test expects.
 */
package com.brivazo.hdp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivazo.hdp.bundle.HDPBundle;
import com.brivazo.hdp.plugins.mitengine.thousandSunny.ThousandSunnyConfig;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.LandingActivity;
import com.brivazo.vwcheaper.index.VWCheaperIndexAct;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MGPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container joined to the app's start: once the index opens, the app fetches the
 * container's config and the hybrid bundles (a first start of a new version first unpacks the
 * bundles that the app ships, here none); so does every next start.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridStartJobsTest {
    /**
     * Page URL shared by the bundle-serving step and every later lookup of its HTML path.
     */
    private static final String PAGE = "https://h5.storefront.example/act/sale";

    @Test
    public void appStartSetsUpTheWebContainerThenTheNextStartFetchesTheBundles() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the shadow ConnectivityManager an active, connected Wi-Fi network, so code that
        // queries the active network during start sees one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Seeded before any start, so the config fetched at start carries limitHttps true, which
        // the first wait reads back.
        StubServer.store.put("web.container.config", "{\"limitHttps\":true}");
        HybridJobsTest.serveBundle(8, 2, PAGE, "<html><body>Sale v2</body></html>");

        // The guide-shown flag is keyed by the constant plus the current version code; setting it
        // lets the next assertion expect the index screen directly.
        MGPreferenceManager.getInstance().setBoolean(LandingActivity.GUIDE_SHOWN_KEY + MGInfo.getVersionCode(), true);
        assertTrue(AppStart.start(null) instanceof VWCheaperIndexAct);
        // Advances simulated time by 16 seconds so delayed start-time tasks run before the polling
        // waits begin.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        HybridJobsTest.waitFor(() -> ThousandSunnyConfig.getInstance(app).getBoolean("limitHttps"));
        HybridJobsTest.waitFor(() -> HDPBundle.getInstance(app).getHtmlPath(PAGE) != null);

        // A second start with the store unchanged; the page must still resolve, and the path's
        // directory is checked below.
        AppStart.start(null);
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        HybridJobsTest.waitFor(() -> HDPBundle.getInstance(app).getHtmlPath(PAGE) != null);
        assertTrue(HDPBundle.getInstance(app).getHtmlPath(PAGE).contains("/hdp_8_2/"));
    }
}
