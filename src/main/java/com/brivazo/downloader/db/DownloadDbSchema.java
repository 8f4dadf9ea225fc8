/*
 * Names and SQL templates for the download database. getCreateTableSql fills the create template
 * with the table and column names, and getSelectByUrlSql builds a lookup with the URL written into
 * the SQL text.
 */
package com.brivazo.downloader.db;

import android.text.TextUtils;

/**
 * 数据库表结构
 */

public class DownloadDbSchema {

    public static final String DATABASE_NAME = "downloadtask";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_TASKINFO = "taskinfo";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IS_FINISH = "isFinish";
    public static final String COLUMN_MD5 = "md5code";
    public static final String COLUMN_VERSION = "version";

    /**
     * Formatted, this gives: CREATE TABLE taskinfo ( id INTEGER PRIMARY KEY, url TEXT, name TEXT,
     * isFinish INTEGER, md5code TEXT, version INTEGER).
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE %s ( %s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER)";
    public static final String SELECT_BY_URL_SQL = "SELECT * FROM %s WHERE %s = '%s'";

    public static String getCreateTableSql() {
        return String.format(CREATE_TABLE_SQL, TABLE_TASKINFO,
                COLUMN_ID, COLUMN_URL, COLUMN_NAME,
                COLUMN_IS_FINISH, COLUMN_MD5, COLUMN_VERSION);
    }

    public static String getSelectByUrlSql(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Single quotes are doubled so the URL stays inside its SQL string literal; for example,
        // a'b becomes 'a''b'.
        return String.format(SELECT_BY_URL_SQL, TABLE_TASKINFO,
                COLUMN_URL, url.replace("'", "''"));
    }
}
