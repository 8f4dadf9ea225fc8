/*
 * Keeps one process-wide instance around the sticker database helper; most methods forward a
 * single call to it, while clearTabNew writes its own update. The links from keys to stickers live
 * only in a map in memory and are lost with the process.
 */
package com.brivazo.transformer.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.util.SparseArray;

import com.brivazo.transformer.data.StickerPageData.PageCategory;
import com.brivazo.transformer.sticker.StickerCategoryManager.StickerTab;
import com.brivazo.transformersdk.data.StickerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker manager's store: stickers, their use by the user, and the sticker pages used (the
 * tabs, with their hot/new marks) in the sticker database (StickerDbHelper); the stickers saved for
 * a parameter key are linked to it for the running process.
 */
class StickerStorage {
    private static StickerStorage instance;

    private final StickerDbHelper db;
    /**
     * Each key's list keeps the sticker ids in the order they were linked, without repeats.
     */
    private final Map<String, List<Integer>> stickersByKey = new HashMap<String, List<Integer>>();

    private StickerStorage(Context context) {
        db = StickerDbHelper.getInstance(context);
    }

    /**
     * Synchronized so that two first calls can't build two instances; the context given on later
     * calls is ignored.
     */
    static synchronized StickerStorage getInstance(Context context) {
        if (instance == null) {
            instance = new StickerStorage(context);
        }
        return instance;
    }

    List<StickerData> getRecentStickers(int count, Context context) {
        return db.queryRecentStickers(count, context);
    }

    void savePageCategory(int tabId, PageCategory category) {
        db.savePageCategory(tabId, category);
    }

    List<StickerTab> getTabs(int count) {
        return db.queryTopCategories(count);
    }

    void deleteTab(int tabId) {
        db.deleteCategoryBySubCategoryId(tabId);
    }

    /**
     * Sets hasNew to 0 on every stickerCategoryUse row whose subCategoryId equals tabId; the id
     * goes in as a bound string argument rather than being spliced into the SQL.
     */
    void clearTabNew(int tabId) {
        ContentValues values = new ContentValues();
        values.put("hasNew", 0);
        db.getWritableDatabase().update("stickerCategoryUse", values, "subCategoryId = ?",
                new String[]{String.valueOf(tabId)});
    }

    void saveSticker(StickerData sticker, Context context) {
        db.saveUseRecord(sticker, context);
    }

    SparseArray<String> indexStickers(List<StickerData> stickers) {
        return db.queryStickerLocalPaths(stickers);
    }

    void insertSticker(StickerData sticker) {
        db.saveStickers(sticker);
    }

    /**
     * Synchronized because the map and its lists are shared; linking key "a" to 7 twice leaves the
     * list [7]. contains compares the boxed values by equals, so the check works for any id.
     */
    synchronized void linkStickerToKey(String key, int stickerId) {
        List<Integer> ids = stickersByKey.get(key);
        if (ids == null) {
            ids = new ArrayList<Integer>();
            stickersByKey.put(key, ids);
        }
        if (!ids.contains(stickerId)) {
            ids.add(stickerId);
        }
    }

    void refresh() {
        db.cleanupExpired();
    }
}
