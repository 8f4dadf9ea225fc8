package com.brivazo.fulltank;

import android.os.Looper;

import com.brivazo.fulltank.cache.CacheRequestManager;
import com.brivazo.fulltank.cache.DataCacheManager;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Full-tank prefetch: an API answer stored by its url is handed back from the cache next time. */
@RunWith(RobolectricTestRunner.class)
public class FullTankJobsTest {

    public static class Goods {
        public String title;
    }

    /** The cache file's path that the cache handed back with its last answer. */
    private static String cachedPath;

    /**
     * The answer that the cache reads for url, waited for up to millis (a miss answers nothing). The
     * cache is asked again every 100 ms: a store runs on a thread of its own and may not have
     * written its file by the first read.
     */
    private static Goods cached(CacheRequestManager manager, String url, int requestId, long millis) throws Exception {
        final AtomicReference<Goods> got = new AtomicReference<Goods>();
        DataCallback<Goods> callback = new DataCallback<Goods>() {
            @Override
            public void onGetDataDone(Goods data, String msg) {
                got.set(data);
                cachedPath = msg;
            }
        };
        for (long begun = System.nanoTime(), turn = 0; System.nanoTime() - begun < millis * 1000000L && got.get() == null; turn++) {
            if (turn % 10 == 0) {
                manager.getData(callback, url, Goods.class, requestId, false);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void storedAnswerComesBackForTheSameUrlWhateverItsTimeParameters() throws Exception {
        CacheRequestManager manager = CacheRequestManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setIgnoredParams(new java.util.ArrayList<String>(java.util.Arrays.asList("_t")));
        Goods goods = new Goods();
        goods.title = "red summer dress";
        manager.storeData("http://www.shop.example/nmapi/goods/v1/detail?iid=7&_t=100", goods, Goods.class, 1, false);
        Goods fromCache = cached(manager, "http://www.shop.example/nmapi/goods/v1/detail?iid=7&_t=200", 2, AppStart.WAIT_MILLIS);
        assertEquals("red summer dress", fromCache.title);
        assertNull("another item has no cache", cached(manager, "http://www.shop.example/nmapi/goods/v1/detail?iid=8", 3, 2000));
    }

    @Test
    public void aRequestThatAlreadyStoredFreshDataGetsNoCachedCopy() throws Exception {
        CacheRequestManager manager = CacheRequestManager.getInstance(RuntimeEnvironment.getApplication());
        Goods goods = new Goods();
        goods.title = "canvas tote bag";
        manager.storeData("http://www.shop.example/nmapi/goods/v1/detail?iid=9", goods, Goods.class, 5, false);
        // stored (another request reads it), the request that stored it gets nothing from the cache
        assertEquals("canvas tote bag", cached(manager, "http://www.shop.example/nmapi/goods/v1/detail?iid=9", 6, AppStart.WAIT_MILLIS).title);
        assertNull(cached(manager, "http://www.shop.example/nmapi/goods/v1/detail?iid=9", 5, 2000));
    }

    /** An answer modified in its cache file (by the path the cache handed back) is what the cache gives next. */
    @Test
    public void aModifiedAnswerComesBackModified() throws Exception {
        CacheRequestManager manager = CacheRequestManager.getInstance(RuntimeEnvironment.getApplication());
        String url = "http://www.shop.example/nmapi/goods/v1/detail?iid=11";
        Goods goods = new Goods();
        goods.title = "wool scarf";
        manager.storeData(url, goods, Goods.class, 8, false);
        cached(manager, url, 9, AppStart.WAIT_MILLIS);
        goods.title = "wool scarf, 2 left";
        manager.modifyData(cachedPath, goods, Goods.class);
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !goods.title.equals(cached(manager, url, 9, 1000).title); ) {
        }
        assertEquals("wool scarf, 2 left", cached(manager, url, 9, 1000).title);
    }

    /** Clearing the cache drops an answer stored longer ago than the cache keeps answers (two days). */
    @Test
    public void clearingTheCacheDropsAnOutdatedAnswer() throws Exception {
        CacheRequestManager manager = CacheRequestManager.getInstance(RuntimeEnvironment.getApplication());
        String url = "http://www.shop.example/nmapi/goods/v1/detail?iid=12";
        Goods goods = new Goods();
        goods.title = "straw hat";
        manager.storeData(url, goods, Goods.class, 10, false);
        cached(manager, url, 11, AppStart.WAIT_MILLIS);
        File file = new File(DataCacheManager.getInstance(RuntimeEnvironment.getApplication()).getCacheDir(), cachedPath);
        file.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        manager.clearCache();
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && file.exists(); ) {
            Thread.sleep(25);
        }
        assertNull(cached(manager, url, 11, 2000));
    }
}
