/*
 * Caches sticker categories and per-category sticker pages fetched from StickerApi, and forwards
 * sticker and sub-category usage to StickerDBHelper. getCategoryData fills mCategoryList, which
 * getPageData needs to map a page index to a categoryId; fetched pages are then cached in
 * mPageArray by categoryId. Network and database reads run on new threads, and their results go
 * back through mBase.post, while cached categories and the early failure in getPageData call back
 * directly on the caller's thread. attach must run before any method that reaches mBase, and
 * clearCache drops both caches and the remembered indexes.
 */
package com.brivazo.transformer.utils.manager;

import android.util.SparseArray;

import com.brivazo.transform.common.R;
import com.brivazo.transformer.data.StickerCategoryData;
import com.brivazo.transformer.data.StickerPageData;
import com.brivazo.transformer.network.NetWorkConst;
import com.brivazo.transformer.network.StickerApi;
import com.brivazo.transformersdk.data.StickerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.msgpack.annotation.NotNullable;

public class StickerManager extends ManagerBase {
    private static final int LAST_USED_COUNT_LIMIT = 12; //maxCount for last used sticker
    private ResourceManager mBase;
    /**
     * Written from a worker thread by requestCategorySync and read by callers and posted tasks,
     * hence volatile; it holds the list object from the API result, while callers of
     * getCategoryData receive copies.
     */
    private volatile List<StickerCategoryData.Category> mCategoryList;
    /**
     * Keyed by categoryId, and each read or write of its contents locks on the array instance
     * itself; after clearCache sets it to null, lookups miss until createPageArrayIfNeeded builds
     * a new one.
     */
    private volatile SparseArray<List<StickerPageData.PageCategory>> mPageArray;
    /**
     * Remembered selections, stored by onPageSelected and onCategorySelected and reset to 0 by
     * clearCache.
     */
    private int mLastPageIndex = 0;
    private int mLastCategoryIndex = 0;
    /**
     * Static, so all instances share it; it starts false, is written through a synchronized setter
     * and is read without a lock.
     */
    private static boolean sValidateSticker = false;

    /**
     * onComplete receives a copy of the cached list, so changing it leaves mCategoryList intact.
     */
    public static interface StickerCategoryCallback {
        public void onComplete(List<StickerCategoryData.Category> categoryList);
        public void onFailed();
    }

    /**
     * When pageIndex is 0, the list passed to onComplete may start with a last-used
     * pseudo-category whose categoryId is -1.
     */
    public static interface StickerPageCallback {
        public void onComplete(List<StickerPageData.PageCategory> pageList);
        public void onFailed();
    }

    public void preLoad() {

    }

    /**
     * Builds the sticker list for the category at pageIndex. The bounds check covers only the
     * upper end and calls onFailed synchronously; the rest runs on a new thread. For pageIndex 0
     * with 5 recently used stickers, the result starts with one entry named by
     * sticker_picker_last_used_category holding those 5, followed by the category's cached or
     * freshly fetched sub-categories.
     */
    public void getPageData(final NetWorkConst.REQUEST_STICKER request, final int pageIndex,
                            @NotNullable final StickerPageCallback callback) {
        if (mCategoryList == null || pageIndex >= mCategoryList.size()) {
            callback.onFailed();
            return;
        }
        // Ensures that cachePage, called on the worker thread, has an array to store into.
        createPageArrayIfNeeded();
        // Resolved before the thread starts, so the worker uses the categoryId seen now even if
        // mCategoryList is replaced or cleared later.
        final int categoryID = mCategoryList.get(pageIndex).categoryId;
        final List<StickerPageData.PageCategory> list = new ArrayList<StickerPageData.PageCategory>();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if (pageIndex == 0) {//add last used
                    // Reads at most LAST_USED_COUNT_LIMIT (12) entries from the database off the
                    // calling thread; a null or empty result adds no pseudo-category.
                    List<StickerData> lastUseList = StickerDBHelper.getInstance(mBase.getContext()).getLastUse(LAST_USED_COUNT_LIMIT, mBase.getContext());
                    if (lastUseList != null && lastUseList.size() > 0) {
                        StickerPageData.PageCategory category = new StickerPageData.PageCategory();
                        category.categoryId = -1;
                        category.name = mBase.getContext().getString(R.string.sticker_picker_last_used_category);
                        category.setStickerList(lastUseList);
                        list.add(category);
                    }
                }
                // A cache hit skips the network; the cached pages are appended inside the posted
                // task, after the worker has finished adding the last-used entry.
                final List<StickerPageData.PageCategory> cached = getCachedPage(categoryID);
                if (cached != null) {
                    mBase.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(cached);
                            callback.onComplete(list);
                        }
                    });
                } else {
                    // Blocking request. On success it stores the pages in mPageArray rather than
                    // returning them, so the posted task reads them back from the cache.
                    boolean ret = requestPageSync(request, categoryID);
                    if (!ret) {
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-reads the cache because clearCache can null mPageArray
                                // between the request and this task; stored is then null, and
                                // onComplete gets only the last-used entry, or an empty list for
                                // other pages.
                                List<StickerPageData.PageCategory> stored = getCachedPage(categoryID);
                                if (list != null && stored != null) {
                                    list.addAll(stored);
                                }
                                callback.onComplete(list);
                            }
                        });
                    }
                }
            }
        })).start();
    }

    /**
     * Same flow as the enum-based overload, but the page request goes to requestUrl.
     */
    public void getPageData(final String requestUrl, final int pageIndex,
                            @NotNullable final StickerPageCallback callback) {
        if (mCategoryList == null || pageIndex >= mCategoryList.size()) {
            callback.onFailed();
            return;
        }
        createPageArrayIfNeeded();
        final int categoryID = mCategoryList.get(pageIndex).categoryId;
        final List<StickerPageData.PageCategory> list = new ArrayList<StickerPageData.PageCategory>();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if (pageIndex == 0) {//add last used
                    List<StickerData> lastUseList = StickerDBHelper.getInstance(mBase.getContext()).getLastUse(LAST_USED_COUNT_LIMIT, mBase.getContext());
                    if (lastUseList != null && lastUseList.size() > 0) {
                        StickerPageData.PageCategory category = new StickerPageData.PageCategory();
                        category.categoryId = -1;
                        category.name = mBase.getContext().getString(R.string.sticker_picker_last_used_category);
                        category.setStickerList(lastUseList);
                        list.add(category);
                    }
                }
                final List<StickerPageData.PageCategory> cached = getCachedPage(categoryID);
                if (cached != null) {
                    mBase.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(cached);
                            callback.onComplete(list);
                        }
                    });
                } else {
                    boolean ret = requestPageSync(requestUrl, categoryID);
                    if (!ret) {
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                List<StickerPageData.PageCategory> stored = getCachedPage(categoryID);
                                if (list != null && stored != null) {
                                    list.addAll(stored);
                                }
                                callback.onComplete(list);
                            }
                        });
                    }
                }
            }
        })).start();
    }

    /**
     * Synchronized on the class; ifStickerValidate reads the same static flag.
     */
    public synchronized static void setStickerValidate(boolean result) {
        sValidateSticker = result;
    }

    public static boolean ifStickerValidate() {
        return sValidateSticker;
    }

    /**
     * When cached categories are non-empty, onComplete runs at once on the caller's thread with a
     * copy; an empty cached list counts as missing and triggers a fetch. Otherwise a new thread
     * fetches the categories and delivers the outcome through mBase.post.
     */
    public void getCategoryData(final NetWorkConst.REQUEST_STICKER request, @NotNullable final StickerCategoryCallback callback) {
        if (mCategoryList != null && mCategoryList.size() > 0) {
            List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(mCategoryList.size());
            list.addAll(mCategoryList);
            callback.onComplete(list);
        } else {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ret = requestCategorySync(request);
                    if (!ret) {
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                // requestCategorySync stored a non-empty list, but clearCache may
                                // have dropped it before this task runs.
                                List<StickerCategoryData.Category> categories = mCategoryList;
                                if (categories == null) {
                                    callback.onFailed();
                                    return;
                                }
                                List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(categories.size());
                                list.addAll(categories);
                                callback.onComplete(list);
                            }
                        });
                    }
                }
            })).start();
        }
    }

    /**
     * Same as the enum-based overload, except that the categories are fetched from requestUrl.
     */
    public void getCategoryData(final String requestUrl, @NotNullable final StickerCategoryCallback callback) {
        if (mCategoryList != null && mCategoryList.size() > 0) {
            List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(mCategoryList.size());
            list.addAll(mCategoryList);
            callback.onComplete(list);
        } else {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ret = requestCategorySync(requestUrl);
                    if (!ret) { //request failed
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else { //request successfully
                        mBase.post(new Runnable() {
                            @Override
                            public void run() {
                                // Read once into a local so the null check and the copy see the
                                // same list even if clearCache runs in between.
                                List<StickerCategoryData.Category> categories = mCategoryList;
                                if (categories == null) {
                                    callback.onFailed();
                                    return;
                                }
                                List<StickerCategoryData.Category> list = new ArrayList<StickerCategoryData.Category>(categories.size());
                                list.addAll(categories);
                                callback.onComplete(list);
                            }
                        });
                    }
                }
            })).start();
        }
    }

    /**
     * Returns true only when the response exists, carries status code 1001 and holds a non-empty
     * list, and only then replaces mCategoryList; a failed or empty response keeps the previous
     * value, including null.
     */
    private boolean requestCategorySync(NetWorkConst.REQUEST_STICKER request) {
        boolean success = false;
    	/* get stickerCategoryData by api request */
        StickerCategoryData data = StickerApi.getStickerCategorySync(request);
        if (data != null
                && data.status != null
                && data.status.code == 1001) {
            if ((data.getResult() != null
                    && data.getResult().getList() != null && data.getResult().getList().size() != 0)) {
                mCategoryList = data.getResult().getList();
                success = true;
            }
        }
        return success;
    }

    /**
     * Same checks as the enum-based overload, fetching from requestUrl.
     */
    private boolean requestCategorySync(String requestUrl) {
        boolean success = false;
    	/* get stickerCategoryData by api request */
        StickerCategoryData data = StickerApi.getStickerCategorySync(requestUrl);
        if (data != null
                && data.status != null
                && data.status.code == 1001) {
            if ((data.getResult() != null
                    && data.getResult().getList() != null && data.getResult().getList().size() != 0)) {
                mCategoryList = data.getResult().getList();
                success = true;
            }
        }
        return success;
    }

    /**
     * Sends categoryId as the single request parameter. True means a non-empty page list with
     * status code 1001 reached cachePage, which stores nothing if clearCache has nulled
     * mPageArray, so true does not guarantee a cache entry.
     */
    private boolean requestPageSync(NetWorkConst.REQUEST_STICKER request, int categoryID) {
        boolean success = false;
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("categoryId", String.valueOf(categoryID));

		/* get stickerPageData by api request */
        StickerPageData data = StickerApi.getStickerPageDataSync(request, params);
        if (data != null
                && data.status != null
                && data.status.code == 1001) {
            if ((data.getResult() != null
                    && data.getResult().getList() != null && data.getResult().getList().size() != 0)) {
                cachePage(categoryID, data.getResult().getList());
                success = true;
            }
        }
        return success;
    }

    /**
     * Same as the enum-based overload, using requestUrl.
     */
    private boolean requestPageSync(String requestUrl, int categoryID) {
        boolean success = false;
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("categoryId", String.valueOf(categoryID));

		/* get stickerPageData by api request */
        StickerPageData data = StickerApi.getStickerPageDataSync(requestUrl, params);
        if (data != null
                && data.status != null
                && data.status.code == 1001) {
            if ((data.getResult() != null
                    && data.getResult().getList() != null && data.getResult().getList().size() != 0)) {
                cachePage(categoryID, data.getResult().getList());
                success = true;
            }
        }
        return success;
    }

    /**
     * Records a sub-category use under the categoryId at pageIndex, or under -1 when no categories
     * are loaded; with a loaded list, an index outside it makes get throw
     * IndexOutOfBoundsException.
     */
    public void onSubCategoryUse(int pageIndex, StickerPageData.PageCategory subCategory) {
        int categoryId = -1;
        if (mCategoryList != null
                && mCategoryList.get(pageIndex) != null) {
            categoryId = mCategoryList.get(pageIndex).categoryId;
        }
        StickerDBHelper.getInstance(mBase.getContext()).onStickerSubCategoryUse(categoryId, subCategory);
    }

    /**
     * Passes limit to StickerDBHelper.getMostUseSubCategory and runs the query on the calling
     * thread.
     */
    public List<StickerSubCategoryInfo> getUseMostSubCategories(int limit) {
        return StickerDBHelper.getInstance(mBase.getContext()).getMostUseSubCategory(limit);
    }

    public void deleteUnExistSubCategory(int subCategory) {
        StickerDBHelper.getInstance(mBase.getContext()).deleteUnExistSubCategory(subCategory);
    }

    public void deleteUnExistCatrgory(int categoryId) {
        StickerDBHelper.getInstance(mBase.getContext()).deleteUnExistCategory(categoryId);
    }

    /**
     * Defaults are -1 for both ids, null for the image and false for the three flags.
     */
    public static class StickerSubCategoryInfo {
        public int categoryID = -1;
        public int subCategoryID = -1;
        public String categoryImage = null;
        public boolean isHot = false;
        public boolean hasNew = false;
        public boolean needLogin =false;
    }

    /**
     * Like the other database delegations here, runs on the calling thread, unlike deleteOverdue.
     */
    public void onNewUse(StickerData data) {
        StickerDBHelper.getInstance(mBase.getContext()).onStickerUse(data, mBase.getContext());
    }


    public SparseArray<String> getAlive(List<StickerData> list) {
        return StickerDBHelper.getInstance(mBase.getContext()).getAlive(list);
    }

    /**
     * Inserts the sticker row first, then records the local path against stickerData.stickerId;
     * stickerData must be non-null because its stickerId is read.
     */
    public void onImageDownloaded(String path, StickerData stickerData) {
        StickerDBHelper.getInstance(mBase.getContext()).insertStickers(stickerData);
        StickerDBHelper.getInstance(mBase.getContext()).onStickerImgDownloaded(path, stickerData.stickerId);
    }

    /**
     * Starts a thread and returns at once, so the deletion may still be running when the caller
     * continues.
     */
    @Override
    void deleteOverdue(){
        (new Thread(new Runnable() {
            @Override
            public void run() {
                StickerDBHelper.getInstance(mBase.getContext()).deleteOverdue();
            }
        })).start();
    }

    /**
     * Stores the ResourceManager that supplies the Context and posts results; every method that
     * reaches mBase depends on this having run.
     */
    @Override
    void attach(ResourceManager base) {
        mBase = base;
    }

    /**
     * clear() empties the category list object in place before dropping the reference, so a task
     * that already holds that reference sees it empty. The page array is cleared under its own
     * lock, so the clear cannot interleave with getCachedPage or cachePage.
     */
    @Override
    void clearCache() {
        if (mCategoryList != null) {
            mCategoryList.clear();
            mCategoryList = null;
        }

        if (mPageArray != null) {
            synchronized (mPageArray) {
                mPageArray.clear();
            }
            mPageArray = null;
        }

        mLastPageIndex = 0;
        mLastCategoryIndex = 0;
    }

    public void onPageSelected(int pageIndex) {
        mLastPageIndex = pageIndex;
    }

    public void onCategorySelected(int index) {
        mLastCategoryIndex = index;
    }

    /**
     * Returns the last value passed to onPageSelected, or 0 after construction or clearCache.
     */
    public int getLastPageIndex() {
        return mLastPageIndex;
    }

    public int getLastCategoryIndex() {
        return mLastCategoryIndex;
    }

    /**
     * Copies the field to a local so that a concurrent clearCache nulling mPageArray cannot cause
     * a null dereference between the check and the lock. Returns the stored list itself, not a
     * copy, or null for a categoryId with no entry.
     */
    private List<StickerPageData.PageCategory> getCachedPage(int categoryID) {
        SparseArray<List<StickerPageData.PageCategory>> pages = mPageArray;
        if (pages == null) {
            return null;
        }
        synchronized (pages) {
            return pages.get(categoryID);
        }
    }

    /**
     * Drops the list when mPageArray is null; a second call for the same categoryID replaces the
     * earlier list.
     */
    private void cachePage(int categoryID, List<StickerPageData.PageCategory> list) {
        SparseArray<List<StickerPageData.PageCategory>> pages = mPageArray;
        if (pages != null) {
            synchronized (pages) {
                pages.put(categoryID, list);
            }
        }
    }

    /**
     * Runs on the caller's thread before each page request starts its worker, and keeps an
     * existing array along with its cached pages.
     */
    private void createPageArrayIfNeeded() {
        if (mPageArray == null) {
            mPageArray = new SparseArray<List<StickerPageData.PageCategory>>();
        }
    }

}
