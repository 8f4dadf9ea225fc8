/*
 * Single shared access point to the taskinfo table, which records per download URL the saved file
 * name, a finished flag, md5 and version. The constructor opens a writable database once; if that
 * fails, database stays null, reads return null and writes are skipped. queryByUrl builds a task
 * DownloadInfo from the first matching row, insertTask adds a row, and markFinished and
 * markUnfinished set the finished flag on every row with the given URL.
 */
package com.brivazo.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivazo.downloader.task.DownloadInfo;

/**
 * 数据库使用，使用单例
 */

public class DownloadDao {

    private DownloadDbHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DownloadDao INSTANCE;

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static DownloadDao getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (DownloadDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadDao(ctx);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A null context leaves both dbHelper and database null, so every later call does nothing.
     */
    private DownloadDao(Context ctx) {
        if (ctx != null) {
            dbHelper = new DownloadDbHelper(ctx);
            try {
                // Opening may create the table through DownloadDbHelper.onCreate the first time
                // the database file is made.
                database = dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                database = null;
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public DownloadInfo queryByUrl(String url) {
        if (dbHelper == null || TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadInfo info = null;
        // The URL is bound as a query argument rather than written into the SQL text.
        String sql = String.format("SELECT * FROM %s WHERE %s = ?", DownloadDbSchema.TABLE_TASKINFO,
                DownloadDbSchema.COLUMN_URL);
        if (database != null) {
            Cursor cursor = database.rawQuery(sql, new String[]{url});
            // When several rows share a URL, only the first one is read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Indexes follow the column order of CREATE_TABLE_SQL: 0 id, 1 url, 2 name, 3
                // isFinish, 4 md5code, 5 version.
                String urlFromDb = cursor.getString(1);
                String nameFromDb = cursor.getString(2);
                int isFinish = cursor.getInt(3);
                String md5Code = cursor.getString(4);
                int version = cursor.getInt(5);
                // The table has no file id column, so that slot gets a blank string, and the name
                // column goes into the saved-file position.
                info = new DownloadInfo(urlFromDb, nameFromDb,
                        "", md5Code, version, isFinish);
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return info;
    }

    /**
     * 新增记录
     */
    public void insertTask(DownloadInfo info) {
        if (info == null || dbHelper == null) {
            return;
        }
        String url = info.getUrl();
        String saveFileName = info.getSavedFile();
        // No check for an existing row is made, so inserting the same URL twice leaves two rows.
        int isCompleted = info.getIsCompleted();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put(DownloadDbSchema.COLUMN_URL, url);
            values.put(DownloadDbSchema.COLUMN_NAME, saveFileName);
            values.put(DownloadDbSchema.COLUMN_IS_FINISH, isCompleted);
            values.put(DownloadDbSchema.COLUMN_MD5, info.getMd5());
            values.put(DownloadDbSchema.COLUMN_VERSION, info.getVersion());

            database.insert(DownloadDbSchema.TABLE_TASKINFO, null, values);
        }
    }

    /**
     * 标记已下载
     */
    public void markFinished(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ContentValues values = new ContentValues();
        // Updates every row with this URL; if no row matches, nothing changes.
        values.put(DownloadDbSchema.COLUMN_IS_FINISH, 1);

        if (database != null) {
            database.update(DownloadDbSchema.TABLE_TASKINFO,
                    values, DownloadDbSchema.COLUMN_URL + " = ?", new String[]{url});
        }
    }

    /**
     *  标记下载未完成
     */
    public void markUnfinished(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(DownloadDbSchema.COLUMN_IS_FINISH, 0);

        if (database != null) {
            database.update(DownloadDbSchema.TABLE_TASKINFO,
                    values, DownloadDbSchema.COLUMN_URL + " = ?", new String[]{url});
        }
    }

    public void close() {
        if (dbHelper != null) {
            if (database != null) {
                database.close();
            }
            dbHelper.close();
        }
    }

}
