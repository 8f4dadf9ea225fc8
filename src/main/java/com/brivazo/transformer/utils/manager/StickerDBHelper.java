/*
 * Keeps a local SQLite store of sticker metadata, per-user sticker use records and sub-category
 * use counts, all behind one shared helper instance. Every data method takes the static lock and
 * opens the database through the local getters, which wait briefly while another thread holds the
 * database lock. It then runs its queries, prints and swallows any exception, and closes the
 * database in a finally block. Sticker rows are written by insertStickers and
 * onStickerImgDownloaded, checked against the file system by getAlive and pruned by deleteOverdue.
 * Use data feeds getLastUse and getMostUseSubCategory.
 */
package com.brivazo.transformer.utils.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixronex.utils.MGDebug;
import com.google.gson.Gson;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.transformer.data.StickerPageData;
import com.brivazo.transformersdk.data.StickerData;
import com.brivazo.transformersdk.data.internal.Inset;
import com.brivazo.user.manager.MGUserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Schema version 4 is handed to SQLiteOpenHelper. A fresh install gets all three tables from
 * onCreate, while an existing older database is passed to StickerDBUpgradeHelper instead.
 */
class StickerDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sticker_db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
     * and new versions as arguments.
     */
    private static final int DB_VERSION = 4;

    /**
     * The single process-wide instance, created lazily by getInstance.
     */
    private static StickerDBHelper sInstance;

    /**
     * Serialises every read and write in this class. Each method opens the database and closes it
     * in finally, and SQLiteOpenHelper hands out one shared database object, so this lock keeps
     * one call from closing it while another is still using it.
     */
    private static final Object locker = new Object();

    /**
     * Private so that callers go through getInstance.
     */
    private StickerDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // references the hotpatch marker class so this class is not pre-verified
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {
        }
    }

    @SuppressWarnings("all")
    static synchronized StickerDBHelper getInstance(Context ctx) {
        if (null == sInstance) {
            sInstance = new StickerDBHelper(ctx.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per stickerId. The text-type columns (stickerType 1) and stretch columns (type
        // 2) stay null for other types. imgInLocal is filled later by onStickerImgDownloaded, and
        // createTime holds millisecond text that deleteOverdue reads.
        String creteSticker = "CREATE TABLE IF NOT EXISTS sticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, stickerId INTEGER NOT NULL, stickerType INTEGER DEFAULT 0, name TEXT NOT NULL, img TEXT NOT NULL, imgInLocal TEXT, thumb TEXT NOT NULL, contentInset TEXT, textColor TEXT, maxTextSize INTEGER, minTextSize INTEGER, defaultText TEXT, defaultTextSize INTEGER, stretchInset TEXT, createTime TEXT NOT NULL);";
        db.execSQL(creteSticker);
        // Rows are keyed by subCategoryId. The hasNew, isHot and needLogin flags are stored as 0/1
        // integers, and useCount drives the ordering in getMostUseSubCategory.
        String creteStickerCategory = "CREATE TABLE IF NOT EXISTS stickerCategoryUse (_id INTEGER PRIMARY KEY AUTOINCREMENT, subCategoryId INTEGER NOT NULL, hasNew INTEGER NOT NULL, isHot INTEGER NOT NULL, categoryId INTEGER NOT NULL, needLogin INTEGER NOT NULL, useCount INTEGER DEFAULT 0, categoryImage TEXT NOT NULL);";
        db.execSQL(creteStickerCategory);
        // Holds one row per userID and stickerId pair as maintained by onStickerUse. lastUseTime
        // is millisecond text compared numerically in getLastUse.
        String creteUseRecord = "CREATE TABLE IF NOT EXISTS useRecord (_id INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT NOT NULL, stickerId INTEGER NOT NULL, useCount INTEGER NOT NULL, lastUseTime TEXT NOT NULL);";
        db.execSQL(creteUseRecord);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StickerDBUpgradeHelper dbUpgradeHelper = new StickerDBUpgradeHelper();
        dbUpgradeHelper.onUpgradeStickerTable(db, oldVersion, newVersion);
        dbUpgradeHelper.onUpgradeStickerCategoryTable(db, oldVersion, newVersion);
    }

    /**
     * Upserts by stickerId. An existing sticker only gets its thumb and img URLs refreshed, so
     * imgInLocal and createTime survive; a new sticker gets a full row. Null or empty input
     * returns before the database is opened.
     */
    void insertStickers(StickerData... stickers) {
        if (null == stickers || 0 == stickers.length) {
            return;
        }
        synchronized (locker) {
            SQLiteDatabase db = getWritableDatabaseLocal(true);
            if (null == db) {
                return;
            }
            Cursor cursor = null;
            try {
                // Loads every stored stickerId once, so each incoming sticker can be classified
                // without a query per item.
                cursor = db.query("sticker", new String[] {
                        "stickerId",
                },
                        null, null,
                        null, null, null);
                // Ids are kept as strings, so the lookup below compares String.valueOf(stickerId)
                // against them. Being a List, each contains call is a linear scan.
                List<String> stickerInDB = new ArrayList<String>();
                if (null != cursor) {
                    if (0 < cursor.getCount()) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            stickerInDB.add(cursor.getString(cursor.getColumnIndex("stickerId")));
                            cursor.moveToNext();
                        }
                    }
                    // Closed and nulled here so the finally block does not close it a second time.
                    cursor.close();
                    cursor = null;
                }

                Gson gson = new Gson();

                // One ContentValues is reused for every sticker, which is why each branch clears
                // it first. Without the clear, keys from the previous sticker would be written
                // into the next row.
                ContentValues cv = new ContentValues(6);
                for (StickerData sticker : stickers) {
                    String id = String.valueOf(sticker.stickerId);
                    // createTime is not rewritten on update, so deleteOverdue measures a sticker's
                    // age from its first insert.
                    if (stickerInDB.contains(id)) {
                        cv.clear();
                        cv.put("thumb", sticker.thumb);
                        cv.put("img", sticker.img);
                        db.update("sticker", cv, "stickerId=?", new String[] {
                                sticker.stickerId + ""
                        });
                    } else {
                        int type = sticker.type;
                        cv.clear();
                        cv.put("stickerId", sticker.stickerId);
                        cv.put("stickerType", type);
                        cv.put("name", sticker.name);
                        cv.put("thumb", sticker.thumb);
                        cv.put("img", sticker.img);
                        // Stored as millisecond text. deleteOverdue reads it back with getLong and
                        // sorts on it.
                        cv.put("createTime", System.currentTimeMillis() + "");
                        // Type 1 stores text colour, size limits and the content inset serialised
                        // to JSON with Gson. getLastUse reverses this with fromJson.
                        if (type == 1) {
                            cv.put("textColor", sticker.textColor);
                            cv.put("maxTextSize", sticker.maxTextSize);
                            cv.put("minTextSize", sticker.minTextSize);
                            String contentInsetJson = gson.toJson(sticker.getContentInset());
                            cv.put("contentInset", contentInsetJson);
                        }
                        // Type 2 stores default text, default size and the stretch inset as JSON.
                        // Any other type keeps only the common columns.
                        if (type == 2) {
                            cv.put("defaultText", sticker.defaultText);
                            cv.put("defaultTextSize", sticker.defaultTextSize);
                            String stretchInsetJson = gson.toJson(sticker.getStretchInset());
                            cv.put("stretchInset", stretchInsetJson);
                        }
                        db.insert("sticker", null,
                                cv);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                    cursor = null;
                }
                // Closing in finally closes the database after success and after a swallowed
                // exception alike.
                db.close();
            }
        }

    }

    /**
     * Records where a sticker's image was saved. An empty path returns early, so it never blanks a
     * stored path. An unknown stickerID matches no row, and the update changes nothing.
     */
    void onStickerImgDownloaded(String localPath, int stickerID) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        synchronized (locker) {
            SQLiteDatabase db = getWritableDatabaseLocal(true);
            if (null == db) {
                return;
            }
            try {
                ContentValues cv = new ContentValues(1);
                cv.put("imgInLocal", localPath);
                db.update("sticker", cv, "stickerId = ?", new String[] {
                        String.valueOf(stickerID)
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Counts one use of a sub-category, keyed by subCategory.categoryId, while categoryId is
     * stored as the parent. An existing row has its count incremented and its parent, cover and
     * flags refreshed from the latest data; otherwise a new row starts at useCount 1.
     */
    public void onStickerSubCategoryUse(int categoryId, StickerPageData.PageCategory subCategory) {
        if (null == subCategory) {
            return;
        }

        synchronized (locker) {
            SQLiteDatabase db = getWritableDatabaseLocal(true);
            if (null == db) {
                return;
            }
            Cursor cursor = null;
            try {
                // Reads at most one row. Rows are only inserted when this lookup finds none, so
                // under the lock each subCategoryId keeps a single row.
                cursor = db.query("stickerCategoryUse", null, "subCategoryId = ?", new String[] {
                        String.valueOf(subCategory.categoryId)
                },
                        null, null, null, "1");

                ContentValues cv = new ContentValues(1);
                if (null != cursor && 0 < cursor.getCount()) {
                    cursor.moveToFirst();
                    // A read-then-write increment: a stored useCount of 4 is written back as 5.
                    // The lock keeps two callers from reading the same old value.
                    int useCount = cursor.getInt(cursor.getColumnIndex("useCount"));
                    cv.put("useCount", useCount + 1);
                    cv.put("categoryId", categoryId);
                    cv.put("categoryImage", subCategory.cover);
                    // Booleans are stored as 1 or 0. getMostUseSubCategory maps 1 back to true and
                    // anything else to false.
                    if (subCategory.hasNew) {
                        cv.put("hasNew", 1);
                    } else {
                        cv.put("hasNew", 0);
                    }
                    if (subCategory.isHot) {
                        cv.put("isHot", 1);
                    } else {
                        cv.put("isHot", 0);
                    }
                    if (subCategory.needLogin) {
                        cv.put("needLogin", 1);
                    } else {
                        cv.put("needLogin", 0);
                    }
                    // The update uses the same subCategoryId filter as the lookup, so it touches
                    // the row just read.
                    db.update("stickerCategoryUse", cv, "subCategoryId = ?", new String[] {
                            String.valueOf(subCategory.categoryId)
                    });
                } else {
                    cv.put("subCategoryId", subCategory.categoryId);
                    cv.put("categoryId", categoryId);
                    cv.put("categoryImage", subCategory.cover);
                    cv.put("useCount", 1);
                    if (subCategory.hasNew) {
                        cv.put("hasNew", 1);
                    } else {
                        cv.put("hasNew", 0);
                    }
                    if (subCategory.isHot) {
                        cv.put("isHot", 1);
                    } else {
                        cv.put("isHot", 0);
                    }

                    if (subCategory.needLogin) {
                        cv.put("needLogin", 1);
                    } else {
                        cv.put("needLogin", 0);
                    }
                    db.insert("stickerCategoryUse", null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                    cursor = null;
                }
                db.close();
            }
        }

    }

    /**
     * Counts a sticker use for the logged-in user only. Anonymous users and an empty uid return
     * before the database is opened, so their uses are not recorded.
     */
    void onStickerUse(StickerData sticker, Context context) {

        synchronized (locker) {
            MGUserManager userManager = MGUserManager.getInstance(context);
            if (!userManager.isLogin()) {// ignore no login user
                return;
            }
            String userID = userManager.getUid();
            if (TextUtils.isEmpty(userID)) {
                return;
            }
            SQLiteDatabase db = getWritableDatabaseLocal(true);
            if (null == db) {
                return;
            }

            Cursor cursor = null;
            try {
                // The same clause and arguments select the record and then update it, so a userID
                // and stickerId pair identifies one record.
                String where = "userID = ? AND stickerId = ?";
                String[] whereArgs = new String[] {
                        userID, String.valueOf(sticker.stickerId)
                };
                cursor = db.query("useRecord", null, where,
                        whereArgs, null, null, null, "1");
                ContentValues cv = new ContentValues(2);
                if (null != cursor && 0 < cursor.getCount()) {
                    cursor.moveToFirst();
                    // For example, a record with useCount 2 becomes 3 and its lastUseTime moves to
                    // now, which lifts it in getLastUse's ranking.
                    int useCount = cursor.getInt(cursor.getColumnIndex("useCount"));
                    cv.put("lastUseTime", System.currentTimeMillis() + "");
                    cv.put("useCount", useCount + 1);
                    db.update("useRecord", cv, where, whereArgs);
                } else {
                    cv.put("userID", userID);
                    cv.put("stickerId", sticker.stickerId);
                    cv.put("useCount", 1);
                    cv.put("lastUseTime", System.currentTimeMillis() + "");
                    // A first use creates the record with count 1 and the current time.
                    db.insert("useRecord", null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                    cursor = null;
                }
                db.close();
            }
        }

    }

    @SuppressWarnings("all")
    SparseArray<String> getAlive(List<StickerData> stickers) {
        if (null == stickers || 0 == stickers.size()) {
            return new SparseArray<String>(0);
        }
        SparseArray<String> localPathArray;
        synchronized (locker) {
            localPathArray = new SparseArray<String>(stickers.size());
            SQLiteDatabase db = getReadableDatabaseLocal(true);
            if (null == db) {
                localPathArray = new SparseArray<String>(0);
            } else {
                Cursor cursor = null;
                try {
                    // Reused for each stale-path update in the loop and cleared before each use.
                    ContentValues cv = new ContentValues(1);
                    for (StickerData sticker : stickers) {
                        String id = String.valueOf(sticker.stickerId);
                        // One query per sticker, keyed by stickerId and limited to one row.
                        cursor = db.query("sticker", new String[] {
                                "imgInLocal"
                        },
                                "stickerId = ?", new String[] {
                                        id
                                }, null, null, null, "1");
                        if (null != cursor && 0 < cursor.getCount()) {
                            cursor.moveToFirst();
                            String localPath = cursor.getString(cursor.getColumnIndex("imgInLocal"));
                            if (TextUtils.isEmpty(localPath)) {
                                // An empty string, not a missing key, tells callers there is no
                                // local image; ids with no sticker row get the same entry.
                                localPathArray.put(Integer.valueOf(id), "");
                            } else {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    localPathArray.put(Integer.valueOf(id), localPath);
                                } else {
                                    localPathArray.put(Integer.valueOf(id), "");

                                    // Clearing the stale path sends later calls down the
                                    // empty-path branch without touching the file system.
                                    // onStickerImgDownloaded can fill the path in again.
                                    cv.clear();
                                    cv.put("imgInLocal", "");
                                    db.update("sticker", cv, "stickerId = ?", new String[] {
                                            id
                                    });
                                }
                            }
                        } else {
                            localPathArray.put(Integer.valueOf(id), "");
                        }

                        // Closed inside the loop because cursor is reassigned on each pass;
                        // otherwise every earlier cursor would be left open.
                        if (null != cursor) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                        cursor = null;
                    }
                    db.close();
                }
            }

        }
        return localPathArray;
    }

    /**
     * Returns up to limit sub-categories with useCount above 0, highest count first, and turns the
     * 0/1 flag columns back into booleans. Only useCount is sorted, so ties come back in no
     * defined order. With no database the list is empty; after an exception it holds the rows read
     * so far.
     */
    public List<StickerManager.StickerSubCategoryInfo> getMostUseSubCategory(int limit) {
        synchronized (locker) {
            List<StickerManager.StickerSubCategoryInfo> categoryInfos = new ArrayList<StickerManager.StickerSubCategoryInfo>();
            SQLiteDatabase db = getReadableDatabaseLocal(true);
            if (null == db) {
                categoryInfos = new ArrayList<StickerManager.StickerSubCategoryInfo>(0);
            } else {
                Cursor cursor = null;
                try {
                    // limit is passed to SQLite's LIMIT as text. Rows still at useCount 0 are left
                    // out.
                    cursor = db
                            .query("stickerCategoryUse", null, "useCount > 0", null,
                                    null, null, "useCount desc", String.valueOf(limit));
                    if (null != cursor && 0 < cursor.getCount()) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            StickerManager.StickerSubCategoryInfo info = new StickerManager.StickerSubCategoryInfo();
                            info.categoryID = cursor.getInt(cursor.getColumnIndex("categoryId"));
                            info.subCategoryID = cursor.getInt(cursor
                                    .getColumnIndex("subCategoryId"));
                            info.categoryImage = cursor.getString(cursor
                                    .getColumnIndex("categoryImage"));
                            if (cursor.getInt(cursor.getColumnIndex("isHot")) == 1) {
                                info.isHot = true;
                            } else {
                                info.isHot = false;
                            }
                            if (cursor.getInt(cursor.getColumnIndex("hasNew")) == 1) {
                                info.hasNew = true;
                            } else {
                                info.hasNew = false;
                            }
                            int needLogin = cursor.getInt(cursor.getColumnIndex("needLogin"));
                            if (needLogin == 1) {
                                info.needLogin = true;
                            } else {
                                info.needLogin = false;
                            }
                            categoryInfos.add(info);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                        cursor = null;
                    }
                    db.close();
                }
            }

            return categoryInfos;
        }
    }

    /**
     * 获取最近使用贴纸，最多limit条
     */
    List<StickerData> getLastUse(int limit, Context context) {
        // Ranks stickerIds in two passes. The first takes this user's records used since a cutoff,
        // by useCount then recency; if fewer than limit are found, older records fill the rest,
        // newest first. The ids are joined into an IN list, and the sticker rows are loaded and
        // sorted into that ranking. Users who are not logged in, or have no uid, get an empty
        // list.
        synchronized (locker) {
            MGUserManager userManager = MGUserManager.getInstance(context);
            if (!userManager.isLogin()) {
                return new ArrayList<StickerData>(0);
            }
            String userID = userManager.getUid();
            if (TextUtils.isEmpty(userID)) {
                return new ArrayList<StickerData>(0);
            }

            List<StickerData> list = new ArrayList<StickerData>();
            // Accumulates the SQL IN list. For example, ids 7 and 12 with limit 2 produce
            // ('7','12').
            StringBuilder inSelectVaule = new StringBuilder();
            // Keeps the ids in ranking order. It is final so that the comparator below can read
            // it.
            final List<Integer> rankedIDs = new ArrayList<Integer>();

            SQLiteDatabase db = getReadableDatabaseLocal(true);
            if (null == db) {
                list = new ArrayList<StickerData>(0);
            } else {
                // The 1-based position of the next id to append. It decides whether an id opens
                // the list and whether it ends with a comma or the closing bracket.
                int count = 1;
                Cursor cursor = null, cursorr = null, cursorrr = null;
                try {
                    // The cutoff between the recent pass and the older fill-in pass, compared
                    // against millisecond lastUseTime values.
                    long time = System.currentTimeMillis() - 432000000;
                    // lastUseTime is stored as millisecond text, so the bounds are inlined as
                    // numbers. Recent records of this user rank by use count, then by recency.
                    cursor = db
                            .query("useRecord", null, "userID = ? AND lastUseTime >= " + time
                                            + " AND lastUseTime <= " + System.currentTimeMillis()
                                            + " AND useCount > 0",
                                    new String[]{userID}, null, null, "useCount desc, lastUseTime desc",
                                    String.valueOf(limit));
                    if (null != cursor && 0 < cursor.getCount()) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            int stickerID = cursor.getInt(cursor.getColumnIndex("stickerId"));
                            rankedIDs.add(stickerID);
                            // The first id opens with (' and each id below position limit ends
                            // with ','. The id at position limit ends with ') and closes the list.
                            inSelectVaule.append((count == 1 ? "('" : "'") + stickerID
                                    + (count < limit ? "'," : "')"));
                            // The record's time is formatted for the debug log only and does not
                            // affect the ranking.
                            Date dat = new Date(cursor.getLong(cursor.getColumnIndex("lastUseTime")));
                            SimpleDateFormat formater = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                            MGDebug.e("last use", "count==>"
                                    + cursor.getInt(cursor.getColumnIndex("useCount"))
                                    + "  time==>" + formater.format(dat));
                            count++;
                            cursor.moveToNext();
                        }
                    }
                    // count starts at 1, so here it is one more than the number of recent rows.
                    // With limit 3 and one recent row, count is 2 and left is 2, so at most two
                    // older records are added.
                    if (count <= limit) {
                        int left = limit - count + 1;
                        // Older records are ordered by recency alone, and they are appended after
                        // the recent ones. As a result, they always rank below every recent
                        // record.
                        cursorr = db.query("useRecord", null, "userID = ? AND lastUseTime < " + time
                                        + " " + "AND useCount > 0",
                                new String[]{userID}, null, null, "lastUseTime desc", String.valueOf(left));
                        if (null != cursorr && 0 < cursorr.getCount()) {
                            cursorr.moveToFirst();
                            while (!cursorr.isAfterLast()) {
                                int stickerID = cursorr.getInt(cursorr.getColumnIndex("stickerId"));
                                rankedIDs.add(stickerID);
                                inSelectVaule.append((count == 1 ? "('" : "'") + stickerID
                                        + (count < limit ? "'," : "')"));
                                Date dat = new Date(cursorr.getLong(cursorr
                                        .getColumnIndex("lastUseTime")));
                                SimpleDateFormat formater = new SimpleDateFormat(
                                        "yyy-MM-dd HH:mm:ss");
                                MGDebug.e("last use extra", "count==>"
                                        + cursorr.getInt(cursorr.getColumnIndex("useCount"))
                                        + "  time==>" + formater.format(dat));
                                count++;
                                cursorr.moveToNext();
                            }
                        }
                    }

                    // the last appended id is still followed by a comma unless the list reached limit
                    if (count <= limit) {
                        inSelectVaule.deleteCharAt(inSelectVaule.lastIndexOf(","));
                        // For example, limit 3 with ids 7 and 12 leaves ('7','12', which becomes
                        // ('7','12') here.
                        inSelectVaule.append(")");
                    }

                    MGDebug.e("getLastUse", "inSelectValue==>" + inSelectVaule.toString());
                    // The ids come from an integer column, so the IN list holds only digits,
                    // quotes and commas.
                    String where = "stickerId IN " + inSelectVaule.toString();
                    // All columns are loaded with no projection and no order, then rebuilt into
                    // StickerData below.
                    cursorrr = db.query("sticker", null, where,
                            null, null, null, null, null);

                    if (null != cursorrr && 0 < cursorrr.getCount()) {
                        Gson gson = new Gson();
                        // Rows are read from last to first. The sticker query sets no ORDER BY, so
                        // the list is then sorted into the ranking above.
                        cursorrr.moveToLast();
                        while (!cursorrr.isBeforeFirst()) {
                            StickerData data = new StickerData();
                            data.stickerId = cursorrr.getInt(cursorrr.getColumnIndex("stickerId"));
                            data.type = cursorrr.getInt(cursorrr.getColumnIndex("stickerType"));
                            data.name = cursorrr.getString(cursorrr.getColumnIndex("name"));
                            data.img = cursorrr.getString(cursorrr.getColumnIndex("img"));
                            data.thumb = cursorrr.getString(cursorrr.getColumnIndex("thumb"));
                            // Mirrors insertStickers for type 1: colour, size limits and the
                            // content inset parsed from JSON.
                            if (data.type == 1) {
                                String contentInsetJson = cursorrr
                                        .getString(cursorrr.getColumnIndex("contentInset"));
                                data.setContentInset(gson.fromJson(contentInsetJson, Inset.class));
                                data.textColor = cursorrr.getString(cursorrr
                                        .getColumnIndex("textColor"));
                                data.maxTextSize = cursorrr.getInt(cursorrr
                                        .getColumnIndex("maxTextSize"));
                                data.minTextSize = cursorrr.getInt(cursorrr
                                        .getColumnIndex("minTextSize"));
                            }
                            // Type 2 reads back the default text, default size and stretch inset
                            // JSON.
                            if (data.type == 2) {
                                data.defaultText = cursorrr.getString(cursorrr
                                        .getColumnIndex("defaultText"));
                                data.defaultTextSize = cursorrr.getInt(cursorrr
                                        .getColumnIndex("defaultTextSize"));
                                String stretchInsetJson = cursorrr.getString(cursorrr
                                        .getColumnIndex("stretchInset"));
                                data.setStretchInset(gson.fromJson(stretchInsetJson, Inset.class));
                            }
                            list.add(data);
                            cursorrr.moveToPrevious();
                        }
                        // Sorts by position in rankedIDs: with a ranking of [12, 7], sticker 12
                        // has index 0 and sorts before 7. Every loaded row comes from the IN list
                        // built from rankedIDs, so each one has an index.
                        Collections.sort(list, new Comparator<StickerData>() {
                            @Override
                            public int compare(StickerData a, StickerData b) {
                                return rankedIDs.indexOf(a.stickerId) - rankedIDs.indexOf(b.stickerId);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // All three cursors are closed here, however far the try got.
                    if (null != cursor) {
                        cursor.close();
                        cursor = null;
                    }
                    if (null != cursorr) {
                        cursorr.close();
                        cursorr = null;
                    }
                    if (null != cursorrr) {
                        cursorrr.close();
                        cursorrr = null;
                    }
                    db.close();
                }
            }

            return list;
        }
    }

    /**
     * Removes every sub-category use row under the given parent categoryId, so they drop out of
     * getMostUseSubCategory. A categoryId with no rows deletes nothing.
     */
    public void deleteUnExistCategory(int categoryId) {
        synchronized (locker) {
            SQLiteDatabase db = getWritableDatabaseLocal(true);
            if (null == db) {
                return;
            }
            try {
                db.delete("stickerCategoryUse", "categoryId = ?", new String[] {
                        String.valueOf(categoryId)
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Removes the use row of one sub-category by its own id. An unknown id deletes nothing.
     */
    public void deleteUnExistSubCategory(int subCategoryId) {
        synchronized (locker) {
            SQLiteDatabase db = getWritableDatabaseLocal(true);
            if (null == db) {
                return;
            }
            try {
                db.delete("stickerCategoryUse", "subCategoryId = ?", new String[] {
                        String.valueOf(subCategoryId)
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Deletes stickers whose createTime is at least 30 whole days old, along with their local
     * image files and every user's useRecord rows for them. Rows are read oldest first, and the
     * scan stops at the first sticker that is younger.
     */
    void deleteOverdue() {
        synchronized (locker) {
            SQLiteDatabase db = getWritableDatabaseLocal(true);
            if (null == db) {
                return;
            }
            Cursor cursor = null;
            try {
                cursor = db.query("sticker", new String[] {
                        "stickerId", "createTime", "imgInLocal"
                },
                        null, null,
                        null, null, "createTime asc");
                if (null != cursor && 0 < cursor.getCount()) {
                    List<String> deleteList = new ArrayList<String>();
                    // Both now and createTime are reduced to whole days since the epoch, so the
                    // age is a difference of day numbers. A sticker created on day 19000 and
                    // checked on day 19030 is 30 days old and is deleted; at 29 the scan stops.
                    int current = (int) (System.currentTimeMillis() / 1000 / 3600 / 24);// 比较天数
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int lastTime = (int) (cursor.getLong(cursor.getColumnIndex("createTime"))
                                / 1000 / 3600 / 24);
                        // The break relies on the ascending createTime order: every later row is
                        // newer, so none of them can be overdue.
                        if (current - lastTime < 30) {
                            break;
                        }
                        String localPath = cursor.getString(cursor.getColumnIndex("imgInLocal"));
                        String stickerID = cursor.getString(cursor.getColumnIndex("stickerId"));
                        deleteList.add(stickerID);
                        // The file is removed during the scan, before its rows. The row is queued
                        // for deletion whether or not the file delete succeeds.
                        if (!TextUtils.isEmpty(localPath)) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        cursor.moveToNext();
                    }

                    // Rows are deleted only after the scan, so the table is not changed while the
                    // cursor is still reading it.
                    for (String deleteID : deleteList) {
                        db.delete("sticker", "stickerId = ?", new String[] {
                                deleteID,
                        });
                        // Use records for the sticker are removed for every user, so getLastUse
                        // cannot rank an id whose sticker row is gone.
                        db.delete("useRecord", "stickerId = ?", new String[] {
                                deleteID,
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                    cursor = null;
                }
                db.close();
            }
        }
    }

    /**
     * Opens the database and waits out another thread's lock via checkThreadSafe. Any failure
     * returns null, which each caller treats as a reason to skip its work.
     */
    private SQLiteDatabase getReadableDatabaseLocal(boolean canChecked) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            return checkThreadSafe(db, canChecked);
        } catch (Exception e) {
            // A handle obtained before the failure is closed so that it is not left open.
            if (null != db) {
                db.close();
                db = null;
            }
        }
        return null;
    }

    /**
     * Same as the readable getter but starts from getWritableDatabase. It returns null on failure,
     * or while another thread still holds the lock.
     */
    private SQLiteDatabase getWritableDatabaseLocal(boolean canChecked) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return checkThreadSafe(db, canChecked);
        } catch (Exception e) {
            if (null != db) {
                db.close();
                db = null;
            }
        }
        return null;
    }

    /**
     * When canChecked is true, polls while another thread holds the database lock. It tries up to
     * six times (couter 0 through 5), re-fetching the handle and sleeping 100 ms each time, so
     * about 600 ms at most. If the lock is still held after that, or canChecked is false and it is
     * held, null is returned.
     */
    private SQLiteDatabase checkThreadSafe(SQLiteDatabase db, boolean canChecked)
            throws InterruptedException {
        int couter = 0;
        while (canChecked && (couter <= 5 && db.isDbLockedByOtherThreads())) {
            db = getReadableDatabase();
            couter++;
            // An interrupt during this sleep propagates to the getter, whose catch turns it into a
            // null result.
            Thread.sleep(100);
        }

        if (db.isDbLockedByOtherThreads()) {
            return null;
        }
        return db;
    }
}
