/*
 * Upgrades the sticker database by choosing one routine from the pair of old and new versions,
 * rather than chaining single-version steps. Each routine resets the use counters on the sticker
 * table, adds the sticker columns the target version has, and creates the use-record table. None
 * of the routines in onUpgrade creates the category-use table. That table comes only from
 * migrateToV3, which has to be called as well for an upgraded database to have it.
 */
package com.brivazo.transformer.sticker;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Description: 数据库版本更新时的数据库改变策略
 */
public class StickerDbMigration {

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The pair picks the routine. For example, 1→4 and 2→4 both run migrateV2ToV4, 1→3 runs
        // migrateV2ToV3, and 3→4 runs migrateV3ToV4. Any other pair, such as 1→2, runs
        // migrateV1ToV2 or, for pairs like 4→5, does nothing.
        switch (oldVersion) {
            case 1:
                switch (newVersion) {
                    case 2:
                        migrateV1ToV2(db);
                        break;
                    case 3:
                        migrateV2ToV3(db);
                        break;
                    case 4:
                        migrateV2ToV4(db);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (newVersion) {
                    case 3:
                        migrateV2ToV3(db);
                        break;
                    case 4:
                        migrateV2ToV4(db);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (newVersion) {
                    case 4:
                        migrateV3ToV4(db);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * 从版本 1 或 2 升级到版本 3 或更高版本时，创建贴纸分类使用记录表
     */
    public void migrateToV3(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Acts only when a v1 or v2 database goes to v3 or later; IF NOT EXISTS in the statement
        // keeps a second run from failing.
        if ((oldVersion == 1 || oldVersion == 2) && newVersion >= 3) {
            db.execSQL(StickerDbContract.StickerCategoryUseTable.CREATE_TABLE_SQL);
        }
    }

    private void migrateV1ToV2(SQLiteDatabase db) {
        ContentValues values = new ContentValues(1);
        // The column is named by a string literal because StickerTable in the contract declares no
        // lastUseTime or useCount constant.
        values.put("lastUseTime", 0);

        // The where clause joins two inequality tests with OR, so a row is reset to 0 when either
        // test holds.
        db.update(StickerDbContract.StickerTable.TABLE_NAME, values,
                "lastUseTime" + " != 0" + " OR " +
                        "lastUseTime" + " != \"\"", null);
    }

    private void migrateV2ToV3(SQLiteDatabase db) {

        ContentValues values = new ContentValues(2);
        values.put("useCount", 0);
        values.put("lastUseTime", 0);

        db.update(StickerDbContract.StickerTable.TABLE_NAME, values,
                "useCount" + " != 0" + " OR " +
                        "lastUseTime" + " != 0" + " OR " +
                        "lastUseTime" + " != \"\"", null);

        // Each ADD fails if the column already exists, so this routine can run only once on a
        // given database.
        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.STICKER_TYPE + "] INTEGER DEFAULT 0");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.CONTENT_INSET + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.TEXT_COLOR + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.MAX_TEXT_SIZE + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.MIN_TEXT_SIZE + "] TEXT");

        // IF NOT EXISTS in this statement keeps it from failing if the use-record table is already
        // there.
        db.execSQL(StickerDbContract.UseRecordTable.CREATE_TABLE_SQL);
    }

    /**
     * Does the same steps as migrateV2ToV3, then adds the three v4 columns, so a v1 or v2 database
     * reaches the v4 sticker shape in one pass.
     */
    private void migrateV2ToV4(SQLiteDatabase db) {

        ContentValues values = new ContentValues(2);
        values.put("useCount", 0);
        values.put("lastUseTime", 0);

        db.update(StickerDbContract.StickerTable.TABLE_NAME, values,
                "useCount" + " != 0" + " OR " +
                        "lastUseTime" + " != 0" + " OR " +
                        "lastUseTime" + " != \"\"", null);

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.STICKER_TYPE + "] INTEGER DEFAULT 0");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.CONTENT_INSET + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.TEXT_COLOR + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.MAX_TEXT_SIZE + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.MIN_TEXT_SIZE + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.DEFAULT_TEXT + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.DEFAULT_TEXT_SIZE + "] INTEGER");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.STRETCH_INSET + "] TEXT");

        db.execSQL(StickerDbContract.UseRecordTable.CREATE_TABLE_SQL);
    }

    /**
     * Adds only the three v4 columns and assumes the v3 columns are already on the table; given a
     * v2 database, the sticker table would lack stickerType and the other v3 columns.
     */
    private void migrateV3ToV4(SQLiteDatabase db) {
        ContentValues values = new ContentValues(2);
        values.put("useCount", 0);
        values.put("lastUseTime", 0);

        db.update(StickerDbContract.StickerTable.TABLE_NAME, values,
                "useCount" + " != 0" + " OR " +
                        "lastUseTime" + " != 0" + " OR " +
                        "lastUseTime" + " != \"\"", null);

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.DEFAULT_TEXT + "] TEXT");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.DEFAULT_TEXT_SIZE + "] INTEGER");

        db.execSQL("ALTER TABLE [" + StickerDbContract.StickerTable.TABLE_NAME + "] ADD ["
                + StickerDbContract.StickerTable.STRETCH_INSET + "] TEXT");

        db.execSQL(StickerDbContract.UseRecordTable.CREATE_TABLE_SQL);
    }

}
