/*
 * Creates and upgrades the SQLite file that holds the analytics table. On first open, onCreate
 * makes the table, with id as integer primary key followed by the event columns, and an index on
 * priority. A version change drops the table and calls onCreate again, so all stored events are
 * lost.
 */
package com.brivazo.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 统计数据库帮助类
 *
 */
class AnalyticsDbHelper extends SQLiteOpenHelper {

    // database
    final static String DB_NAME = "mg_analytics";
    /**
     * Raising this runs onUpgrade on the next open, which drops every stored row.
     */
    final static int VERSION = 1;
    /**
     * Column order matches INSERT_COLUMNS; id is left out of inserts, so SQLite fills it.
     */
    final static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + AnalyticsColumns.TABLE_NAME
            + "("
            + AnalyticsColumns.ID + " INTEGER PRIMARY KEY, "
            + AnalyticsColumns.SUM + " INTEGER, "
            + AnalyticsColumns.DID + " VARCHAR(60), "
            + AnalyticsColumns.TYPE + " VARCHAR(10), "
            + AnalyticsColumns.CONTENT + " TEXT, "
            + AnalyticsColumns.PRIORITY + " INTEGER, "
            + AnalyticsColumns.STATUS + " INTEGER, "
            + AnalyticsColumns.EXT_INT + " INTEGER, "
            + AnalyticsColumns.EXT_TEXT + " TEXT "
            + ")";
    private static final String TAG = "DBOpenHelper";

    public AnalyticsDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "db onCreate");
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // priority查询频繁
        db.execSQL("CREATE INDEX pr_index ON " + AnalyticsColumns.TABLE_NAME + " (" + AnalyticsColumns.PRIORITY + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "db onUpgrade");
        try {
            db.execSQL("DROP TABLE IF EXISTS " + AnalyticsColumns.TABLE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DROP TABLE also removes pr_index, so the CREATE INDEX in onCreate does not meet an
        // existing index.
        onCreate(db);
    }

}
