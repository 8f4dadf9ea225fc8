/*
 * Migrates the sticker SQLite schema across versions 1 to 4 for an upgrade given as old and new
 * version numbers. onUpgradeStickerTable picks one private migration for each pair. Each migration
 * first zeroes stored use data in the sticker table, then adds columns and creates useRecord.
 * onUpgradeStickerCategoryTable separately creates stickerCategoryUse. Pairs the switches do not
 * list, including downgrades and equal versions, change nothing.
 */
package com.brivazo.transformer.utils.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class StickerDBUpgradeHelper {
    /**
     * Chooses exactly one migration for each (oldVersion, newVersion) pair rather than chaining
     * steps: 1 to 4 runs from2to4 alone, and 2 to 3 runs from2to3 alone. A jump from 1 to 3 runs
     * the same from2to3 as a jump from 2 to 3, and from1to2 runs only when the target is exactly
     * 2.
     */
    public void onUpgradeStickerTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                switch (newVersion) {
                    case 2:
                        from1to2(db);
                        break;
                    case 3:
                        from2to3(db);
                        break;
                    case 4:
                        from2to4(db);
                        break;
                    default:
                }
                break;
            case 2:
                switch (newVersion) {
                    case 3:
                        from2to3(db);
                        break;
                    case 4:
                        from2to4(db);
                        break;
                    default:
                }
                break;
            case 3:
                switch (newVersion) {
                    case 4:
                        from3to4(db);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Only creates the stickerCategoryUse table, and only when the target is version 3 or 4. IF
     * NOT EXISTS keeps an existing table and its rows if this runs again.
     */
    public void onUpgradeStickerCategoryTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade that starts at version 3, as in 3 to 4, does nothing here.
        if ((oldVersion == 1 || oldVersion ==2) && (newVersion == 3 || newVersion == 4)) {
            final String CREATE_STICKER_CATEGORY_USE_TABLE = "CREATE TABLE IF NOT EXISTS stickerCategoryUse (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "subCategoryId INTEGER NOT NULL, "
                    + "hasNew INTEGER NOT NULL, "
                    + "isHot INTEGER NOT NULL, "
                    + "categoryId INTEGER NOT NULL, "
                    + "needLogin INTEGER NOT NULL, "
                    + "useCount INTEGER DEFAULT 0, "
                    + "categoryImage TEXT NOT NULL);";

            db.execSQL(CREATE_STICKER_CATEGORY_USE_TABLE);
        }
    }

    /**
     * Writes 0 into lastUseTime for sticker rows whose value differs from 0 or from the empty
     * string; the whereClause has no bind arguments, hence the null last argument.
     */
    private void from1to2(final SQLiteDatabase db) {
        String whereClause = "lastUseTime != 0 OR lastUseTime != \"\"";
        ContentValues values = new ContentValues(1);
        values.put("lastUseTime", 0);
        db.update("sticker", values, whereClause, null);
    }

    /**
     * Resets useCount and lastUseTime to 0 before altering the table, so the update only touches
     * columns present at version 2. The ALTER statements are unguarded and SQLite rejects adding a
     * column that already exists, so each must run once per database; the single-path switch in
     * onUpgradeStickerTable calls this at most once per upgrade.
     */
    private void from2to3(final SQLiteDatabase db) {
        String whereClause = "useCount != 0 OR lastUseTime != 0 OR lastUseTime != \"\"";
        ContentValues values = new ContentValues(2);
        values.put("useCount", 0);
        values.put("lastUseTime", 0);
        db.update("sticker", values, whereClause, null);

        // stickerType gets DEFAULT 0 so existing rows read 0 after the ALTER, while the four TEXT
        // columns start as NULL.
        final String addStickerType = "ALTER TABLE [sticker] ADD [stickerType] INTEGER DEFAULT 0";
        final String addContentInset = "ALTER TABLE [sticker] ADD [contentInset] TEXT";
        final String addTextColor = "ALTER TABLE [sticker] ADD [textColor] TEXT";
        final String addMaxTextSize = "ALTER TABLE [sticker] ADD [maxTextSize] TEXT";
        final String addMinTextSize = "ALTER TABLE [sticker] ADD [minTextSize] TEXT";
        db.execSQL(addStickerType);
        db.execSQL(addContentInset);
        db.execSQL(addTextColor);
        db.execSQL(addMaxTextSize);
        db.execSQL(addMinTextSize);

        // IF NOT EXISTS lets this statement succeed when useRecord is already present, unlike the
        // ALTER statements above.
        final String CREATE_USE_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS useRecord (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userID TEXT NOT NULL, "
                + "stickerId INTEGER NOT NULL, "
                + "useCount INTEGER NOT NULL, "
                + "lastUseTime TEXT NOT NULL);";
        db.execSQL(CREATE_USE_RECORD_TABLE);
    }

    /**
     * Runs the 2-to-3 and 3-to-4 column additions in one pass, so a version 1 or 2 database
     * reaching 4 gets all eight new sticker columns; their definitions match those in from2to3 and
     * from3to4.
     */
    private void from2to4(SQLiteDatabase db) {
        String whereClause = "useCount != 0 OR lastUseTime != 0 OR lastUseTime != \"\"";
        ContentValues values = new ContentValues(2);
        values.put("useCount", 0);
        values.put("lastUseTime", 0);
        db.update("sticker", values, whereClause, null);

        // version 2 --> version 3
        final String addStickerType = "ALTER TABLE [sticker] ADD [stickerType] INTEGER DEFAULT 0";
        final String addContentInset = "ALTER TABLE [sticker] ADD [contentInset] TEXT";
        final String addTextColor = "ALTER TABLE [sticker] ADD [textColor] TEXT";
        final String addMaxTextSize = "ALTER TABLE [sticker] ADD [maxTextSize] TEXT";
        final String addMinTextSize = "ALTER TABLE [sticker] ADD [minTextSize] TEXT";
        db.execSQL(addStickerType);
        db.execSQL(addContentInset);
        db.execSQL(addTextColor);
        db.execSQL(addMaxTextSize);
        db.execSQL(addMinTextSize);

        // version 3 --> version 4
        final String addDefaultText = "ALTER TABLE [sticker] ADD [defaultText] TEXT";
        final String addDefaultTextsize = "ALTER TABLE [sticker] ADD [defaultTextSize] INTEGER";
        final String addStretchInset = "ALTER TABLE [sticker] ADD [stretchInset] TEXT";
        db.execSQL(addDefaultText);
        db.execSQL(addDefaultTextsize);
        db.execSQL(addStretchInset);

        final String CREATE_USE_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS useRecord (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userID TEXT NOT NULL, "
                + "stickerId INTEGER NOT NULL, "
                + "useCount INTEGER NOT NULL, "
                + "lastUseTime TEXT NOT NULL);";
        db.execSQL(CREATE_USE_RECORD_TABLE);
    }

    /**
     * After the same use-data reset, adds only the three version 4 columns and creates useRecord
     * if it is missing, leaving the version 3 columns as they are.
     */
    private void from3to4(SQLiteDatabase db) {
        String whereClause = "useCount != 0 OR lastUseTime != 0 OR lastUseTime != \"\"";
        ContentValues values = new ContentValues(2);
        values.put("useCount", 0);
        values.put("lastUseTime", 0);
        db.update("sticker", values, whereClause, null);

        // version 3 --> version 4
        final String addDefaultText = "ALTER TABLE [sticker] ADD [defaultText] TEXT";
        final String addDefaultTextsize = "ALTER TABLE [sticker] ADD [defaultTextSize] INTEGER";
        final String addStretchInset = "ALTER TABLE [sticker] ADD [stretchInset] TEXT";
        db.execSQL(addDefaultText);
        db.execSQL(addDefaultTextsize);
        db.execSQL(addStretchInset);

        final String CREATE_USE_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS useRecord (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userID TEXT NOT NULL, "
                + "stickerId INTEGER NOT NULL, "
                + "useCount INTEGER NOT NULL, "
                + "lastUseTime TEXT NOT NULL);";
        db.execSQL(CREATE_USE_RECORD_TABLE);
    }
}
