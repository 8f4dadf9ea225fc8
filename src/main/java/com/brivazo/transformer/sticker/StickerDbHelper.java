/*
 * Keeps a local SQLite store of sticker definitions, per-sub-category usage counts and per-user
 * sticker usage records behind one process-wide helper. Callers save stickers, record downloaded
 * image paths and each use, then read back cached paths, the most used categories and a user's
 * recent stickers, while cleanupExpired purges old stickers with their files and records. Every
 * data method synchronizes on the shared lock, opens the database through getWritableDb or
 * getReadableDb (which may return null when it stays locked) and closes it in a finally block, so
 * each call opens and closes its own connection. Exceptions raised during a method's database work
 * are printed and swallowed, and the method's default or partly built result stands.
 */
package com.brivazo.transformer.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixronex.utils.AppLogger;
import com.google.gson.Gson;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.transformer.data.StickerPageData;
import com.brivazo.transformer.sticker.StickerCategoryManager.StickerTab;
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
 * Schema creation and upgrade are handled here, and all table access goes through the
 * package-private and public methods below, which share one lock.
 */
class StickerDbHelper extends SQLiteOpenHelper {

    private StickerDbHelper(Context context) {
        // Database file "sticker_db" at schema version 4; an existing file with a lower version
        // goes through onUpgrade, while a new file is built directly by onCreate.
        super(context, "sticker_db", null, 4);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Lazily created single helper, shared by every caller in the process.
     */
    private static StickerDbHelper instance;
    /**
     * Monitor for every read and write method, so only one database operation of this helper runs
     * at a time; it is separate from the class monitor that getInstance uses.
     */
    private static final Object lock = new Object();

    /**
     * Synchronized on the class so concurrent first calls cannot build two helpers; the
     * application context is kept, which lives as long as the process rather than the caller's
     * screen.
     */
    static synchronized StickerDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StickerDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    // 创建数据库
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Sticker rows: saveStickers keeps one row per stickerId by checking existing ids, not
        // through a unique constraint; createTime holds epoch milliseconds as text, and the two
        // inset columns hold Gson JSON of an Inset.
        db.execSQL("CREATE TABLE IF NOT EXISTS sticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "stickerId INTEGER NOT NULL, "
                + "stickerType INTEGER DEFAULT 0, "
                + "name TEXT NOT NULL, "
                + "img TEXT NOT NULL, "
                + "imgInLocal TEXT, "
                + "thumb TEXT NOT NULL, "
                + "contentInset TEXT, "
                + "textColor TEXT, "
                + "maxTextSize INTEGER, "
                + "minTextSize INTEGER, "
                + "defaultText TEXT, "
                + "defaultTextSize INTEGER, "
                + "stretchInset TEXT, "
                + "createTime TEXT NOT NULL);");
        // Category usage rows, looked up by subCategoryId, with categoryId as the parent; hasNew,
        // isHot and needLogin are stored as 0 or 1, and useCount grows by one on every
        // savePageCategory call.
        db.execSQL("CREATE TABLE IF NOT EXISTS stickerCategoryUse"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "subCategoryId INTEGER NOT NULL, "
                + "hasNew INTEGER NOT NULL, "
                + "isHot INTEGER NOT NULL, "
                + "categoryId INTEGER NOT NULL, "
                + "needLogin INTEGER NOT NULL, "
                + "useCount INTEGER DEFAULT 0, "
                + "categoryImage TEXT NOT NULL);");
        // Per-user usage rows, one per userID and stickerId pair as kept by saveUseRecord;
        // lastUseTime holds epoch milliseconds as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS useRecord"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userID TEXT NOT NULL, "
                + "stickerId INTEGER NOT NULL, "
                + "useCount INTEGER NOT NULL, "
                + "lastUseTime TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both migration steps receive the same old and new version numbers and run in this order
        // on the same open database.
        StickerDbMigration stickerDbMigration = new StickerDbMigration();
        stickerDbMigration.onUpgrade(db,oldVersion,newVersion);
        stickerDbMigration.migrateToV3(db,oldVersion,newVersion);
    }

    /**
     * Inserts new stickers and refreshes known ones; a known sticker only gets its thumb and img
     * replaced, so its imgInLocal and createTime stay, and cleanupExpired keeps ageing it from its
     * first insert. Null or empty input returns before the database is opened.
     */
    void saveStickers(StickerData... stickers) {
        if (stickers == null || stickers.length == 0) {
            return;
        }
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb(true);
            if (db == null) {
                return;
            }
            Cursor cursor = null;
            try {
                // All existing ids are read once up front; the list is not refreshed after an
                // insert, so an id repeated within one call is inserted once per occurrence.
                cursor = db.query("sticker", new String[] {
                    "stickerId"
                }, null, null, null, null, null);
                List<String> stickerIds = new ArrayList<String>();
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Ids are collected as strings and matched against
                            // String.valueOf(sticker.stickerId), so sticker 42 matches the stored
                            // "42".
                            stickerIds.add(cursor.getString(cursor
                                    .getColumnIndex("stickerId")));
                            cursor.moveToNext();
                        }
                    }
                    // Closing and nulling here keeps the finally block from closing the same
                    // cursor a second time.
                    cursor.close();
                    cursor = null;
                }

                Gson gson = new Gson();
                int type;
                // One ContentValues is reused for every sticker, which is why each branch clears
                // it before filling.
                ContentValues values = new ContentValues(6);
                for (StickerData sticker : stickers) {
                    if (stickerIds.contains(String.valueOf(sticker.stickerId))) {
                        values.clear();
                        values.put("thumb", sticker.thumb);
                        values.put("img", sticker.img);
                        // Updates every row carrying this stickerId; the other columns keep their
                        // stored values.
                        db.update("sticker", values, "stickerId=?",
                                new String[] {
                                    sticker.stickerId + ""
                                });
                    } else {
                        type = sticker.type;
                        values.clear();
                        values.put("stickerId", sticker.stickerId);
                        values.put("stickerType", type);
                        values.put("name", sticker.name);
                        values.put("thumb", sticker.thumb);
                        values.put("img", sticker.img);
                        // Stored as a millisecond string; cleanupExpired turns it back into a day
                        // count.
                        values.put("createTime",
                                String.valueOf(System.currentTimeMillis()));
                        // type 1 carries text styling
                        if (type == 1) {
                            values.put("textColor", sticker.textColor);
                            values.put("maxTextSize",
                                    sticker.maxTextSize);
                            values.put("minTextSize",
                                    sticker.minTextSize);
                            // The inset objects are serialised to JSON with Gson, and
                            // queryRecentStickers parses them back into Inset.
                            values.put("contentInset",
                                    gson.toJson(sticker.getContentInset()));
                        }
                        // type 2 carries a default text and a stretch inset
                        if (type == 2) {
                            values.put("defaultText",
                                    sticker.defaultText);
                            values.put("defaultTextSize",
                                    sticker.defaultTextSize);
                            values.put("stretchInset",
                                    gson.toJson(sticker.getStretchInset()));
                        }
                        // Stickers of a type other than 1 or 2 are stored with all style columns
                        // left null.
                        db.insert("sticker", null, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The connection is closed after every call; the next method reopens it through
                // the helper.
                db.close();
            }
        }
    }

    /**
     * Only a non-empty path is written, so this method cannot clear the column;
     * queryStickerLocalPaths clears it when the file is gone. An unknown stickerId updates no
     * rows.
     */
    void updateImgInLocal(String imgInLocal, int stickerId) {
        if (TextUtils.isEmpty(imgInLocal)) {
            return;
        }

        synchronized (lock) {
            SQLiteDatabase db = getWritableDb(true);
            if (db == null) {
                return;
            }

            try {
                ContentValues values = new ContentValues(1);
                values.put("imgInLocal", imgInLocal);
                db.update("sticker", values, "stickerId = ?",
                        new String[] {
                            String.valueOf(stickerId)
                        });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Counts one use of a sub-category: category.categoryId is stored as subCategoryId and the
     * argument as the parent categoryId. The first call inserts the row with useCount 1; each
     * later call adds one and refreshes the cover and the three flags.
     */
    public void savePageCategory(int categoryId, StickerPageData.PageCategory category) {
        if (category == null) {
            return;
        }

        synchronized (lock) {
            SQLiteDatabase db = getWritableDb(true);
            if (db == null) {
                return;
            }

            Cursor cursor = null;
            try {
                // Limit "1" is enough because only the presence of a row and its current useCount
                // are needed.
                cursor = db.query("stickerCategoryUse", null, "subCategoryId = ?", new String[] {
                    String.valueOf(category.categoryId)
                }, null, null, null, "1");

                ContentValues values = new ContentValues(1);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The new count is read, incremented and written back inside the shared lock,
                    // so two calls through this helper cannot both read the same old value.
                    int useCount = cursor.getInt(cursor
                            .getColumnIndex("useCount"));
                    values.put("useCount", useCount + 1);
                    values.put("categoryId", categoryId);
                    values.put("categoryImage", category.cover);
                    if (category.hasNew) {
                        values.put("hasNew", 1);
                    } else {
                        values.put("hasNew", 0);
                    }

                    if (category.isHot) {
                        values.put("isHot", 1);
                    } else {
                        values.put("isHot", 0);
                    }

                    if (category.needLogin) {
                        values.put("needLogin", 1);
                    } else {
                        values.put("needLogin", 0);
                    }

                    // The update matches on subCategoryId alone, so every row for that
                    // sub-category is overwritten with the same values.
                    db.update("stickerCategoryUse",
                            values,
                            "subCategoryId = ?",
                            new String[] {
                                    String.valueOf(category.categoryId)
                            });
                } else {
                    // The insert branch also sets subCategoryId, which the update branch leaves
                    // untouched.
                    values.put("subCategoryId", category.categoryId);
                    values.put("categoryId", categoryId);
                    values.put("categoryImage", category.cover);
                    values.put("useCount", 1);
                    if (category.hasNew) {
                        values.put("hasNew", 1);
                    } else {
                        values.put("hasNew", 0);
                    }

                    if (category.isHot) {
                        values.put("isHot", 1);
                    } else {
                        values.put("isHot", 0);
                    }

                    if (category.needLogin) {
                        values.put("needLogin", 1);
                    } else {
                        values.put("needLogin", 0);
                    }
                    db.insert("stickerCategoryUse", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
    }

    /**
     * Counts one use of a sticker for the logged-in user; without a login or with an empty uid it
     * returns before opening the database. The first use inserts a row with useCount 1, and later
     * uses add one and refresh lastUseTime.
     */
    void saveUseRecord(StickerData data, Context context) {
        synchronized (lock) {
            // The lock is already held here, so the login check also runs while other database
            // calls wait.
            MGUserManager userManager = MGUserManager.getInstance(context);
            if (!userManager.isLogin()) {
                return;
            }

            String userId = userManager.getUid();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            SQLiteDatabase db = getWritableDb(true);
            if (db == null) {
                return;
            }

            Cursor cursor = null;
            try {
                String whereClause = "userID = ? AND stickerId = ?";
                String[] whereArgs = new String[] {
                    userId, String.valueOf(data.stickerId)
                };
                // The same where clause and arguments serve the lookup and the later update, so
                // both address the same user and sticker pair.
                cursor = db.query("useRecord", null, whereClause, whereArgs, null, null, null, "1");

                ContentValues values = new ContentValues(2);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int useCount = cursor.getInt(cursor
                            .getColumnIndex("useCount"));
                    values.put("lastUseTime",
                            String.valueOf(System.currentTimeMillis()));
                    // Incrementing the value just read; with a stored 4 the row becomes 5.
                    values.put("useCount", useCount + 1);
                    db.update("useRecord",
                            values,
                            whereClause,
                            whereArgs);
                } else {
                    values.put("userID", userId);
                    values.put("stickerId", data.stickerId);
                    values.put("useCount", 1);
                    values.put("lastUseTime",
                            String.valueOf(System.currentTimeMillis()));
                    db.insert("useRecord", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
    }

    /**
     * Returns stickerId to local image path for each requested sticker, with "" when the sticker
     * is not stored, has no path, or its file no longer exists. Null or empty input, or a database
     * that cannot be opened, yields an empty array rather than "" entries.
     */
    SparseArray<String> queryStickerLocalPaths(List<StickerData> stickers) {
        if (stickers == null || stickers.size() == 0) {
            return new SparseArray<String>(0);
        }
        synchronized (lock) {
            // Sized to the request, since each sticker gets exactly one entry when no exception
            // interrupts the loop.
            SparseArray<String> localPaths = new SparseArray<String>(stickers.size());
            SQLiteDatabase db = getReadableDb(true);
            if (db == null) {
                return new SparseArray<String>(0);
            }
            Cursor cursor = null;
            try {
                ContentValues values = new ContentValues(1);
                String stickerId;
                String localPath;
                for (StickerData sticker : stickers) {
                    stickerId = String.valueOf(sticker.stickerId);
                    // One single-row query per sticker; the cursor is closed at the end of each
                    // pass before the next query replaces it.
                    cursor = db.query("sticker", new String[] {
                        "imgInLocal"
                    }, "stickerId = ?", new String[] {
                        stickerId
                    }, null, null, null, "1");
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        localPath = cursor.getString(cursor
                                .getColumnIndex("imgInLocal"));
                        if (TextUtils.isEmpty(localPath)) {
                            // The id string built above is parsed back to an int key, so the key
                            // equals sticker.stickerId.
                            localPaths.put(Integer.valueOf(stickerId), "");
                        } else {
                            if (new File(localPath).exists()) {
                                localPaths.put(Integer.valueOf(stickerId), localPath);
                            } else {
                                // the cached file is gone, forget its path
                                localPaths.put(Integer.valueOf(stickerId), "");
                                // The stale path is blanked in the table so later lookups skip the
                                // file check; this writes through the database opened as readable.
                                values.clear();
                                values.put("imgInLocal", "");
                                db.update("sticker",
                                        values,
                                        "stickerId = ?",
                                        new String[] {
                                            stickerId
                                        });
                            }
                        }
                    } else {
                        localPaths.put(Integer.valueOf(stickerId), "");
                    }
                    // Closing per pass keeps at most one cursor open; nulling it stops the finally
                    // block from closing it again.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            // After an exception the array holds only the entries filled before the failure.
            return localPaths;
        }
    }

    /**
     * Builds up to count tabs from used sub-categories, most used first. Each tab takes categoryId
     * as tabId, subCategoryId as sortIndex and categoryImage as title, and the three 0 or 1
     * columns become booleans; rows with useCount 0 are excluded.
     */
    public List<StickerTab> queryTopCategories(int count) {
        synchronized (lock) {
            List<StickerTab> tabs = new ArrayList<StickerTab>();
            SQLiteDatabase db = getReadableDb(true);
            if (db == null) {
                return new ArrayList<StickerTab>(0);
            }
            Cursor cursor = null;
            try {
                cursor = db.query("stickerCategoryUse", null,
                        "useCount > 0", null, null,
                        null,
                        "useCount desc",
                        String.valueOf(count));
                StickerTab tab;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        tab = new StickerTab();
                        tab.tabId = cursor.getInt(cursor
                                .getColumnIndex("categoryId"));
                        tab.sortIndex = cursor.getInt(cursor
                                .getColumnIndex("subCategoryId"));
                        tab.title = cursor.getString(cursor
                                .getColumnIndex("categoryImage"));
                        if (cursor.getInt(cursor
                                .getColumnIndex("isHot")) == 1) {
                            tab.isHot = true;
                        } else {
                            tab.isHot = false;
                        }

                        if (cursor
                                .getInt(cursor
                                        .getColumnIndex("hasNew")) == 1) {
                            tab.hasNew = true;
                        } else {
                            tab.hasNew = false;
                        }

                        if (cursor
                                .getInt(cursor
                                        .getColumnIndex("needLogin")) == 1) {
                            tab.needLogin = true;
                        } else {
                            tab.needLogin = false;
                        }

                        // Tabs are added in cursor order, which is the useCount ordering of the
                        // query.
                        tabs.add(tab);

                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            return tabs;
        }
    }

    /**
     * Returns up to recentCount stickers for the logged-in user, ranked first by use within the
     * last five days and then filled with older uses. Ids are gathered in rank order, joined into
     * a quoted IN list, the sticker rows are loaded, and the list is sorted back into that rank.
     * An empty list comes back for a logged-out user, an empty uid or an unopened database.
     */
    List<StickerData> queryRecentStickers(int recentCount, Context context) {
        synchronized (lock) {
            MGUserManager userManager = MGUserManager.getInstance(context);
            if (!userManager.isLogin()) {
                return new ArrayList<StickerData>(0);
            }

            String userId = userManager.getUid();
            if (TextUtils.isEmpty(userId)) {
                return new ArrayList<StickerData>(0);
            }

            List<StickerData> recentStickers = new ArrayList<StickerData>();
            StringBuilder inSelectValue = new StringBuilder();
            // Final so the comparator below can read it; it records each id in rank order and is
            // the only source of the final order.
            final List<Integer> rankedIds = new ArrayList<Integer>();
            SQLiteDatabase db = getReadableDb(true);
            if (db == null) {
                return new ArrayList<StickerData>(0);
            }
            Cursor cursor = null;
            Cursor cursorExtra = null;
            Cursor stickerCursor = null;
            try {
                long currentTime = System.currentTimeMillis();
                // five days in milliseconds
                long fiveDaysAgo = currentTime - 432000000L;
                // Always one more than the number of ids appended so far, which decides whether an
                // id opens the list with "(" and whether it closes it with ")".
                int count = 1;
                // The upper bound reads the clock again, so it can be slightly later than
                // currentTime. Only this user's records are counted.
                cursor = db.query("useRecord",
                        null, "userID = ? AND lastUseTime >= " + fiveDaysAgo
                                + " AND lastUseTime <= "
                                + System.currentTimeMillis() + " AND useCount > 0",
                        new String[] {
                            userId
                        }, null, null, "useCount desc, lastUseTime desc",
                        String.valueOf(recentCount));
                // Rows come ranked by use count, ties broken by the newest use, and at most
                // recentCount of them are read.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int stickerId = cursor.getInt(cursor
                                .getColumnIndex("stickerId"));
                        rankedIds.add(stickerId);
                        // With recentCount 3 and ids 7, 9 and 4, the pieces are "('7',", "'9',"
                        // and "'4')", giving ('7','9','4').
                        inSelectValue.append((count == 1) ? ("('") : ("'")).append(stickerId)
                                .append((count < recentCount) ? ("',") : ("')"));
                        Date date = new Date(cursor.getLong(cursor
                                .getColumnIndex("lastUseTime")));

                        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                        // Each ranked row's use count and last use time are written to the log.
                        AppLogger.errorWithTag("last use", "count==>" + cursor.getInt(cursor
                                .getColumnIndex("useCount")) + "  time==>"
                                + sdf.format(date));
                        count++;
                        cursor.moveToNext();
                    }
                }

                // fill up with older records when the recent ones are not enough
                if (count <= recentCount) {
                    // The limit is recentCount - count + 1; with recentCount 5 and count 3 (two
                    // rows found) it asks for 3 more rows.
                    cursorExtra = db.query("useRecord",
                            null, "userID = ? AND lastUseTime < " + fiveDaysAgo + " AND useCount > 0",
                            new String[] {
                                userId
                            }, null, null, "lastUseTime desc",
                            String.valueOf(recentCount - count + 1));
                    // Older rows follow the recent ones, newest first, and only run when the first
                    // phase left free places.
                    if (cursorExtra != null && cursorExtra.getCount() > 0) {
                        cursorExtra.moveToFirst();
                        while (!cursorExtra.isAfterLast()) {
                            int stickerId = cursorExtra.getInt(cursorExtra
                                    .getColumnIndex("stickerId"));
                            // Appended after every recent id, so the sort puts these stickers
                            // last.
                            rankedIds.add(stickerId);
                            inSelectValue.append((count == 1) ? ("('") : ("'")).append(stickerId)
                            .append((count < recentCount) ? ("',") : ("')"));
                            Date date = new Date(cursorExtra.getLong(cursorExtra
                                            .getColumnIndex("lastUseTime")));

                            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                            AppLogger.errorWithTag("last use extra",
                                    "count==>"
                                            + cursorExtra.getInt(cursorExtra
                                                    .getColumnIndex("useCount"))
                                            + "  time==>"
                                            + sdf.format(date));
                            count++;
                            cursorExtra.moveToNext();
                        }
                    }
                }
                // close the IN list when fewer stickers than requested were found
                if (count <= recentCount) {
                    // With recentCount 3 and only ids 7 and 9, the builder holds "('7','9'," and
                    // becomes ('7','9'). With no ids at all there is no comma, lastIndexOf returns
                    // -1 and deleteCharAt throws, so the catch leaves the empty list.
                    inSelectValue.deleteCharAt(inSelectValue.lastIndexOf(","));
                    inSelectValue.append(")");
                }

                // The finished IN list is logged before it is used in the sticker query.
                AppLogger.errorWithTag("getLastUse", "inSelectValue==>" + inSelectValue.toString());
                // The sticker query has no ORDER BY. Reading from the last row back returns the
                // reverse of SQLite's row order; the list is then sorted into the use-record ranking.
                stickerCursor = db.query("sticker",
                        null,
                        "stickerId IN " + inSelectValue.toString(),
                        null, null, null, null, null);
                // Ids whose sticker row no longer exists are simply missing here, so the result
                // can be shorter than the ranked list.
                if (stickerCursor != null && stickerCursor.getCount() > 0) {
                    Gson gson = new Gson();
                    int type;
                    StickerData sticker;
                    stickerCursor.moveToLast();
                    while (!stickerCursor.isBeforeFirst()) {
                        sticker = new StickerData();
                        sticker.stickerId = stickerCursor.getInt(stickerCursor
                                .getColumnIndex("stickerId"));
                        sticker.type = stickerCursor.getInt(stickerCursor
                                .getColumnIndex("stickerType"));
                        sticker.name = stickerCursor.getString(stickerCursor
                                .getColumnIndex("name"));
                        sticker.img = stickerCursor.getString(stickerCursor
                                .getColumnIndex("img"));
                        sticker.thumb = stickerCursor.getString(stickerCursor
                                .getColumnIndex("thumb"));
                        type = sticker.type;
                        // Type 1 restores the text style fields and the content inset, mirroring
                        // what saveStickers writes for that type.
                        if (type == 1) {
                            sticker.setContentInset(gson.fromJson(
                                    stickerCursor.getString(stickerCursor
                                            .getColumnIndex("contentInset")),
                                    Inset.class));
                            sticker.textColor = stickerCursor
                                    .getString(stickerCursor
                                            .getColumnIndex("textColor"));
                            sticker.maxTextSize = stickerCursor
                                    .getInt(stickerCursor
                                            .getColumnIndex("maxTextSize"));
                            sticker.minTextSize = stickerCursor
                                    .getInt(stickerCursor
                                            .getColumnIndex("minTextSize"));
                        }
                        // Type 2 restores the default text, its size and the stretch inset; other
                        // types keep the StickerData defaults.
                        if (type == 2) {
                            sticker.defaultText = stickerCursor
                                    .getString(stickerCursor
                                            .getColumnIndex("defaultText"));

                            sticker.defaultTextSize = stickerCursor
                                    .getInt(stickerCursor
                                            .getColumnIndex("defaultTextSize"));

                            sticker.setStretchInset(gson.fromJson(
                                    stickerCursor.getString(stickerCursor
                                            .getColumnIndex("stretchInset")),
                                    Inset.class));
                        }
                        recentStickers.add(sticker);
                        stickerCursor.moveToPrevious();
                    }
                    // Ordering follows the position in rankedIds; with ranks 7, 9, 4 and rows read
                    // as 4, 7, 9, indexes 2, 0, 1 sort them to 7, 9, 4. The indexes are small and
                    // non-negative, so the subtraction cannot overflow.
                    Collections.sort(recentStickers, new Comparator<StickerData>() {
                        @Override
                        public int compare(StickerData a, StickerData b) {
                            return rankedIds.indexOf(a.stickerId) - rankedIds.indexOf(b.stickerId);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each of the three cursors is closed separately because an exception can leave
                // any subset of them open.
                if (cursor != null) {
                    cursor.close();
                }
                if (cursorExtra != null) {
                    cursorExtra.close();
                }
                if (stickerCursor != null) {
                    stickerCursor.close();
                }
                db.close();
            }

            return recentStickers;
        }
    }

    /**
     * Removes the usage rows of every sub-category under this parent, so queryTopCategories stops
     * returning them.
     */
    public void deleteCategoryByCategoryId(int categoryId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb(true);
            if (db == null) {
                return;
            }

            try {
                db.delete("stickerCategoryUse", "categoryId = ?",
                        new String[] {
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
     * Removes the usage rows of one sub-category, matched on subCategoryId.
     */
    public void deleteCategoryBySubCategoryId(int subCategoryId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb(true);
            if (db == null) {
                return;
            }

            try {
                db.delete("stickerCategoryUse", "subCategoryId = ?",
                        new String[] {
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
     * Deletes stickers whose creation is 30 or more whole days in the past, with their local image
     * files and every user's use records. Rows are walked oldest first and the walk stops at the
     * first younger sticker; category usage rows are left as they are.
     */
    void cleanupExpired() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb(true);
            if (db == null) {
                return;
            }
            Cursor cursor = null;
            try {
                cursor = db.query("sticker", new String[] {
                        "stickerId", "createTime",
                        "imgInLocal"
                }, null, null, null, null, "createTime asc");
                // Today as a day number since the epoch, derived from milliseconds by integer
                // division down to days.
                String dayAgo = String.valueOf((int) (System.currentTimeMillis() / 1000 / 3600 / 24));
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        List<String> cleanupStickerIds = new ArrayList<String>();
                        cursor.moveToFirst();
                        // rows are sorted by creation time, stop at the first one younger than 30 days
                        while (!cursor.isAfterLast()) {
                            // Whole-day difference between today and the creation day; created on
                            // day 19000 and checked on day 19029 gives 29, which stops the walk,
                            // while day 19030 gives 30 and marks it for deletion.
                            if (Integer
                                    .parseInt(dayAgo)
                                    - (int) (cursor.getLong(cursor
                                            .getColumnIndex("createTime")) / 1000 / 3600 / 24) < 30) {
                                break;
                            }

                            // The file is removed during the scan, but its rows only after the
                            // whole scan, once every expired id is collected.
                            String imgPath = cursor.getString(cursor
                                    .getColumnIndex("imgInLocal"));
                            cleanupStickerIds.add(cursor.getString(cursor
                                    .getColumnIndex("stickerId")));
                            if (!TextUtils.isEmpty(imgPath)) {
                                File localImg = new File(imgPath);
                                if (localImg.exists()) {
                                    // The result of the file delete is not checked; the rows are
                                    // deleted either way.
                                    localImg.delete();
                                }
                            }
                            cursor.moveToNext();
                        }
                        for (String cleanupStickerId : cleanupStickerIds) {
                            db.delete("sticker", "stickerId = ?",
                                    new String[] {
                                        cleanupStickerId
                                    });
                            // Use records go for every user, so a purged sticker cannot reappear
                            // through queryRecentStickers.
                            db.delete("useRecord", "stickerId = ?",
                                    new String[] {
                                        cleanupStickerId
                                    });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
    }

    /**
     * Returns an open database or null when it cannot be opened or stays locked; a database opened
     * before an exception is closed here. Callers pass true, which enables the waiting in
     * ensureDbAvailable.
     */
    private SQLiteDatabase getReadableDb(boolean safe) {
        SQLiteDatabase db = null;
        SQLiteDatabase _db = null;
        try {
            _db = getReadableDatabase();
            db = ensureDbAvailable(_db, safe);
        } catch (Exception e) {
            if (_db != null) {
                _db.close();
            }
        }

        return db;
    }

    /**
     * Same as getReadableDb but opens through getWritableDatabase; each caller must close the
     * returned database.
     */
    private SQLiteDatabase getWritableDb(boolean safe) {
        SQLiteDatabase db = null;
        SQLiteDatabase _db = null;
        try {
            _db = getWritableDatabase();
            db = ensureDbAvailable(_db, safe);
        } catch (Exception e) {
            if (_db != null) {
                _db.close();
            }
        }

        return db;
    }

    // waits a while for other threads to release the database, null if it stays locked
    private SQLiteDatabase ensureDbAvailable(SQLiteDatabase db, boolean safe)
            throws InterruptedException {
        // While safe is true, the database is checked up to six times (count 0 to 5), sleeping 100
        // ms after each locked check, so the wait is at most about 600 ms before the final check
        // decides.
        int count = 0;
        SQLiteDatabase _db = db;
        while (safe && count <= 5) {
            if (_db.isDbLockedByOtherThreads()) {
                // Each retry fetches the database again through getReadableDatabase before
                // sleeping, and the last fetched one is what gets returned.
                _db = getReadableDatabase();
                Thread.sleep(100);
                ++count;
            } else {
                break;
            }
        }

        // With safe false no waiting happens, and a database locked by another thread gives null
        // at once. An InterruptedException from the sleep reaches the caller's catch, which closes
        // the database.
        if (_db.isDbLockedByOtherThreads()) {
            return null;
        } else {
            return _db;
        }
    }
}
