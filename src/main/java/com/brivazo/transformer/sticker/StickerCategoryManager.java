/*
 * Loads sticker categories and the page lists for each category from a remote API on background
 * threads, keeps them in memory, and hands results to callbacks through host.post. Page loads look
 * up a category id by its position in the cached category list, so categories must already be
 * loaded or the page load fails at once. Cached pages sit in a SparseArray keyed by category id,
 * and every read or write locks that array instance. attach must run before any load, because host
 * supplies both the Context and the posting. Tab, recent-sticker and sticker-to-key storage is
 * passed through to StickerStorage.
 */
package com.brivazo.transformer.sticker;

import android.util.SparseArray;

import com.brivazo.transformer.R;
import com.brivazo.transformer.api.ApiUrls;
import com.brivazo.transformer.api.StickerApi;
import com.brivazo.transformer.data.StickerCategoryData;
import com.brivazo.transformer.data.StickerPageData;
import com.brivazo.transformer.data.StickerPageData.PageCategory;
import com.brivazo.transformersdk.data.StickerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.annotation.NonNull;

public class StickerCategoryManager extends CacheManager {
    public static interface CategoryListCallback {
        public void onCategoriesLoaded(List<StickerCategoryData.Category> categories);

        public void onFailed();
    }

    public static interface PageListCallback {
        public void onPagesLoaded(List<StickerPageData.PageCategory> pages);

        public void onFailed();
    }

    /**
     * Plain holder for one tab's attributes as returned by getTabs; -1 and null mean the value was
     * never set.
     */
    public static class StickerTab {
        public int tabId = -1;
        public int sortIndex = -1;
        public String title = null;
        public boolean isHot = false;
        public boolean hasNew = false;
        public boolean needLogin = false;
    }

    /**
     * Maximum number of recent stickers read for the extra page shown in the first category.
     */
    private static final int RECENT_STICKER_LIMIT = 12;

    /**
     * Volatile because fetch methods assign it on a worker thread and posted runnables read it
     * later; null means categories are not loaded yet.
     */
    private volatile List<StickerCategoryData.Category> categories;
    /**
     * Keyed by category id and created lazily by ensurePageMap, then set back to null by
     * clearCache; each access locks the array instance read from this field.
     */
    private volatile SparseArray<List<StickerPageData.PageCategory>> pagesByCategory;
    /**
     * Set by attach and used for the Context and for posting callbacks, so every method that
     * dereferences it needs attach to have run first.
     */
    private ManagerRegistry host;
    /**
     * pageIndex and tabIndex only record UI selection for callers, and clearCache resets both to
     * 0.
     */
    private int pageIndex;
    private int tabIndex;

    public StickerCategoryManager() {
        pageIndex = tabIndex = 0;
    }

    public void onInit() {
    }

    /**
     * Builds the page list for the category at the given position: an optional recent-stickers
     * page first, then that category's pages, taken from the cache or fetched. Example: position
     * 0, five recent stickers and three cached pages give a list of four with the recent page
     * first. When categories are missing or position is too large, onFailed runs synchronously on
     * the caller's thread, and in every other case the callback is posted.
     */
    public void loadStickerPages(ApiUrls.StickerUrl url, final int position,
                                 final @NonNull PageListCallback callback) {
        if (categories == null || position >= categories.size()) {
            callback.onFailed();
            return;
        }

        // Needed before the worker starts, since cachePages does nothing while the map is null; a
        // successful fetch would then be dropped and only the recent page delivered.
        ensurePageMap();
        final int categoryId = categories.get(position).categoryId;
        // A fresh list for each call, filled on the worker and finished inside the posted
        // runnable, so callers never receive the cached list itself.
        final List<PageCategory> list = new ArrayList<PageCategory>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first category additionally gets a page of recently used stickers
                if (position == 0) {
                    List<StickerData> recentStickers = StickerStorage.getInstance(host.getContext()).getRecentStickers(RECENT_STICKER_LIMIT, host.getContext());
                    if (recentStickers != null && recentStickers.size() > 0) {
                        PageCategory recentStickerPage = new PageCategory();
                        // -1 separates this locally built page from the pages fetched for a real
                        // category id.
                        recentStickerPage.categoryId = -1;
                        recentStickerPage.name = host.getContext().getString(R.string.recent_stickers);
                        recentStickerPage.setStickerList(recentStickers);
                        list.add(recentStickerPage);
                    }
                }
                // The cache is read again inside the posted runnable, so a clearCache in between
                // leaves only the recent page in the delivered list.
                if (getCachedPages(categoryId) == null) {
                    // On failure the recent page already built is discarded and only onFailed is
                    // called.
                    if (!fetchPages(url, categoryId)) {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                // fetchPages stores its result in the cache instead of returning
                                // it, so the list is read back from the cache here.
                                List<PageCategory> cached = getCachedPages(categoryId);
                                if (list != null && cached != null) {
                                    list.addAll(cached);
                                }

                                callback.onPagesLoaded(list);
                            }
                        });
                    }
                } else {
                    host.post(new Runnable() {
                        @Override
                        public void run() {
                            List<PageCategory> cached = getCachedPages(categoryId);
                            if (cached != null) {
                                list.addAll(cached);
                            }
                            callback.onPagesLoaded(list);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same flow as loadStickerPages, but the page fetch goes through the key-based API call.
     */
    public void loadStickerPagesByKey(final String key, final int position,
                                      final @NonNull PageListCallback callback) {
        if (categories == null || position >= categories.size()) {
            callback.onFailed();
            return;
        }

        ensurePageMap();
        final int categoryId = categories.get(position).categoryId;
        final List<PageCategory> list = new ArrayList<PageCategory>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (position == 0) {
                    List<StickerData> recentStickers = StickerStorage.getInstance(host.getContext()).getRecentStickers(RECENT_STICKER_LIMIT, host.getContext());
                    if (recentStickers != null && recentStickers.size() > 0) {
                        PageCategory recentStickerPage = new PageCategory();
                        recentStickerPage.categoryId = -1;
                        recentStickerPage.name = host.getContext().getString(R.string.recent_stickers);
                        recentStickerPage.setStickerList(recentStickers);
                        list.add(recentStickerPage);
                    }
                }
                if (getCachedPages(categoryId) == null) {
                    if (!fetchPagesByKey(key, categoryId)) {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                List<PageCategory> cached = getCachedPages(categoryId);
                                if (list != null && cached != null) {
                                    list.addAll(cached);
                                }

                                callback.onPagesLoaded(list);
                            }
                        });
                    }
                } else {
                    host.post(new Runnable() {
                        @Override
                        public void run() {
                            List<PageCategory> cached = getCachedPages(categoryId);
                            if (cached != null) {
                                list.addAll(cached);
                            }
                            callback.onPagesLoaded(list);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Static, so every instance shares it; none of the loading methods in this class read it.
     */
    private static boolean sInitialized = false;

    public static synchronized void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }

    public static boolean getInitialized() {
        return sInitialized;
    }

    /**
     * When categories are cached and non-empty, a copy is delivered synchronously on the caller's
     * thread. Otherwise they are fetched on a worker thread and the result is posted. Callers
     * always get a copy, so changing it cannot affect the cache.
     */
    public void loadCategories(final ApiUrls.StickerUrl url, final @NonNull CategoryListCallback callback) {
        if (categories == null || categories.size() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!fetchCategories(url)) {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the field once, because clearCache may have set it to null
                                // after the fetch succeeded.
                                List<StickerCategoryData.Category> cached = categories;
                                if (cached == null) {
                                    callback.onFailed();
                                    return;
                                }
                                List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(cached.size());
                                list.addAll(cached);

                                callback.onCategoriesLoaded(list);
                            }
                        });
                    }
                }
            }).start();
        } else {
            List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(categories.size());
            list.addAll(categories);

            callback.onCategoriesLoaded(list);
        }
    }

    /**
     * Same as loadCategories, but the fetch uses the key-based API call.
     */
    public void loadCategoriesByKey(final String key, final @NonNull CategoryListCallback callback) {
        if (categories == null || categories.size() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!fetchCategoriesByKey(key)) {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });;
                    } else {
                        host.post(new Runnable() {
                            @Override
                            public void run() {
                                List<StickerCategoryData.Category> cached = categories;
                                if (cached == null) {
                                    callback.onFailed();
                                    return;
                                }
                                List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(cached.size());
                                list.addAll(cached);

                                callback.onCategoriesLoaded(list);
                            }
                        });;
                    }
                }
            }).start();
        } else {
            List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(categories.size());
            list.addAll(categories);

            callback.onCategoriesLoaded(list);
        }
    }

    /**
     * Succeeds only for a response with status code 1001 and a non-empty list; on any other result
     * the previous categories reference is kept unchanged.
     */
    private boolean fetchCategories(ApiUrls.StickerUrl url) {
        boolean success = false;

        StickerCategoryData data = StickerApi.getCategories(url);
        if (data != null && data.status != null && data.status.code == 1001
                && data.getResult() != null && data.getResult().getList() != null
                && data.getResult().getList().size() != 0) {
            categories = data.getResult().getList();
            success = true;
        }

        return success;
    }

    private boolean fetchCategoriesByKey(String key) {
        boolean success = false;

        StickerCategoryData data = StickerApi.getCategoriesByUrl(key);
        if (data != null && data.status != null && data.status.code == 1001
                && data.getResult() != null && data.getResult().getList() != null
                && data.getResult().getList().size() != 0) {
            categories = data.getResult().getList();
            success = true;
        }

        return success;
    }

    /**
     * Sends categoryId as the only request parameter and stores the returned list in the page
     * cache under that id, with the same success rules as fetchCategories.
     */
    private boolean fetchPages(ApiUrls.StickerUrl url, int categoryId) {
        boolean success = false;

        Map<String, String> parammap = new HashMap<String, String>(1);
        parammap.put("categoryId", String.valueOf(categoryId));

        StickerPageData data = StickerApi.getPage(url, parammap);
        if (data != null && data.status != null && data.status.code == 1001
                && data.getResult() != null && data.getResult().getList() != null
                && data.getResult().getList().size() != 0) {
            cachePages(categoryId, data.getResult().getList());

            success = true;
        }

        return success;
    }

    private boolean fetchPagesByKey(String key, int categoryId) {
        boolean success = false;

        Map<String, String> parammap = new HashMap<String, String>(1);
        parammap.put("categoryId", String.valueOf(categoryId));

        StickerPageData data = StickerApi.getPageByUrl(key, parammap);
        if (data != null && data.status != null && data.status.code == 1001
                && data.getResult() != null && data.getResult().getList() != null
                && data.getResult().getList().size() != 0) {
            cachePages(categoryId, data.getResult().getList());

            success = true;
        }

        return success;
    }

    /**
     * lazyCount is used as an index into categories to find the tab id, and -1 is stored when
     * categories are not loaded or that entry is null.
     */
    public void savePageCategory(int lazyCount, PageCategory category) {
        int tabId = -1;
        if (categories != null && categories.get(lazyCount) != null) {
            tabId = categories.get(lazyCount).categoryId;
        }

        StickerStorage.getInstance(host.getContext()).savePageCategory(tabId, category);
    }

    public List<StickerTab> getTabs(int tabParamType) {
        return StickerStorage.getInstance(host.getContext()).getTabs(tabParamType);
    }

    public void deleteTab(int tabId) {
        StickerStorage.getInstance(host.getContext()).deleteTab(tabId);
    }

    public void clearTabNew(int tabId) {
        StickerStorage.getInstance(host.getContext()).clearTabNew(tabId);
    }

    public void saveSticker(StickerData sticker) {
        StickerStorage.getInstance(host.getContext()).saveSticker(sticker, host.getContext());
    }

    public SparseArray<String> indexStickers(List<StickerData> stickers) {
        return StickerStorage.getInstance(host.getContext()).indexStickers(stickers);
    }

    /**
     * The sticker is inserted before it is linked by stickerId, so the link refers to a stored
     * row.
     */
    public void saveStickerForKey(String paramKey, StickerData sticker) {
        StickerStorage.getInstance(host.getContext()).insertSticker(sticker);
        StickerStorage.getInstance(host.getContext()).linkStickerToKey(paramKey, sticker.stickerId);
    }

    /**
     * Runs the storage refresh on its own thread and gives no completion signal.
     */
    @Override
    void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StickerStorage.getInstance(host.getContext()).refresh();
            }
        }).start();
    }

    @Override
    void attach(ManagerRegistry registry) {
        host = registry;
    }

    /**
     * Callers only ever received copies of both caches, so clearing the lists here does not empty
     * lists they hold. A page fetch still in flight after this finds a null map and drops its
     * result.
     */
    @Override
    void clearCache() {
        if (categories != null) {
            categories.clear();
            categories = null;
        }

        SparseArray<List<PageCategory>> pages = pagesByCategory;
        if (pages != null) {
            synchronized (pages) {
                pages.clear();
            }
            pagesByCategory = null;
        }

        pageIndex = tabIndex = 0;
    }

    public void onPageSelected(int index) {
        pageIndex = index;
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    private void ensurePageMap() {
        if (pagesByCategory == null) {
            pagesByCategory = new SparseArray<List<PageCategory>>();
        }
    }

    /**
     * Copies the field to a local so the null check and the lock use the same instance even if
     * clearCache sets the field to null meanwhile.
     */
    private List<PageCategory> getCachedPages(int categoryId) {
        SparseArray<List<PageCategory>> pages = pagesByCategory;
        if (pages == null) {
            return null;
        }
        synchronized (pages) {
            return pages.get(categoryId);
        }
    }

    /**
     * Does nothing when the map is null, for example after clearCache.
     */
    private void cachePages(int categoryId, List<PageCategory> pageList) {
        SparseArray<List<PageCategory>> pages = pagesByCategory;
        if (pages != null) {
            synchronized (pages) {
                pages.put(categoryId, pageList);
            }
        }
    }
}
