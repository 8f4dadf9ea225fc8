/*
 * Opens or creates the SQLite database named by DownloadDbSchema at version 1 and creates the
 * taskinfo table when the database file is first made.
 */
package com.brivazo.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        super(context, DownloadDbSchema.DATABASE_NAME, null, DownloadDbSchema.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = DownloadDbSchema.getCreateTableSql();
        if (!TextUtils.isEmpty(sql)) {
            // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so
            // this runs once per install.
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
