/*
 * Stores analytics events in one SQLite table through a single shared instance. init opens a
 * writable database, and each database method returns false, 0 or an empty list while that
 * database is null. Inserts turn copied records into full SQL text, and queries return rows
 * ordered by priority, optionally skipping ids already taken. Deletes remove either listed ids or
 * the rows with the smallest priority values. SQLite errors are swallowed and show only through
 * return values, and buildIdList turns id lists into "(1,2,3)" text for both queries and deletes.
 */
package com.brivazo.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 埋点统计基本dao
 */
class AnalyticsDao {

    /**
     * INSTANCE is created when getInstance first loads this holder class, and the JVM's class
     * initialization makes that happen once, even across threads.
     */
    private static final class SingletonHolder {
        private static final AnalyticsDao INSTANCE = new AnalyticsDao();

        private SingletonHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    private AnalyticsDao() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final AnalyticsDao getInstance() {
        return AnalyticsDao.SingletonHolder.INSTANCE;
    }

    /**
     * Null until init succeeds, and it stays null if opening fails; isDatabaseOpen checks only
     * this field.
     */
    SQLiteDatabase database;

    void init(Context context) {
        // The helper is built on the application context; calling init again opens another helper
        // and overwrites the field.
        Context appContext = context.getApplicationContext();
        AnalyticsDbHelper dbOpenHelper = new AnalyticsDbHelper(appContext);
        try {
            // On the first open of the file, SQLiteOpenHelper runs onCreate, so the table and the
            // priority index exist from here on.
            database = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
        }
    }

    int getTotalCount() {
        int total = 0;
        if (isDatabaseOpen()) {
            try {
                // id is INTEGER PRIMARY KEY and never null, so COUNT(id) counts every row; on any
                // error the method returns 0.
                String sql = "SELECT COUNT(" + AnalyticsColumns.ID + ") AS TOTAL FROM " + AnalyticsColumns.TABLE_NAME;
                Cursor cursor = database.rawQuery(sql, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    total = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
            }
        }
        return total;
    }

    /**
     * Runs all inserts in one transaction and returns false for a null list or closed database,
     * but true for an empty list. Null records are skipped. Because && short-circuits, once an
     * insert fails the later records are not tried. insert swallows its own errors, so the
     * transaction is still marked successful and the rows inserted before the failure stay.
     */
    boolean insertAll(List<AnalyticsEvent> records) {
        boolean result = false;
        if (isDatabaseOpen() && records != null) {
            database.beginTransaction();
            try {
                result = true;
                for (AnalyticsEvent record : records) {
                    result = (record != null) ? (result && insert(record)) : result;
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    boolean insert(AnalyticsEvent record) {
        boolean result = false;
        if (isDatabaseOpen() && record != null) {
            try {
                // id is not in the column list, so SQLite assigns it; any SQL error leaves the
                // result false.
                String sql = "INSERT INTO " + AnalyticsColumns.TABLE_NAME + buildInsertValues(record);
                database.execSQL(sql);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    List<AnalyticsEvent> queryUnsentRecords(int limit, List<Integer> excludeIds) {
        return queryUnsentRecords(limit, excludeIds, true);
    }

    /**
     * Example: limit 20 and excludeIds [3, 7] give SELECT * FROM 'analytics' WHERE id NOT IN (3,7)
     * ORDER BY priority LIMIT 20. A null or empty exclude list drops the WHERE, a negative limit
     * drops the LIMIT, and order false leaves the row order to SQLite.
     */
    List<AnalyticsEvent> queryUnsentRecords(int limit, List<Integer> excludeIds, boolean order) {
        String idArray = buildIdList(excludeIds);
        String innerSql = "SELECT * FROM '" + AnalyticsColumns.TABLE_NAME + "'";
        if (!idArray.equals(AnalyticsColumns.EMPTY_PARENS)) {
            innerSql += " WHERE " + AnalyticsColumns.ID + " NOT IN " + idArray;
        }
        if (order) {
            innerSql += " ORDER BY " + AnalyticsColumns.PRIORITY;
        }
        if (limit >= 0) {
            innerSql += " LIMIT " + limit;
        }
        return queryRecords(innerSql);
    }

    boolean deleteByIds(List<Integer> idList) {
        String idArray = buildIdList(idList);
        // A null, empty or all-null list gives "()", so there is nothing to delete and no
        // statement is run.
        if (idArray.equals(AnalyticsColumns.EMPTY_PARENS)) {
            // An empty request counts as success only when the database is open.
            return isDatabaseOpen();
        }
        String whereClause = " WHERE " + AnalyticsColumns.ID + " IN " + idArray;
        return executeDelete(whereClause);
    }

    boolean deleteOldest(int limit) {
        // The subquery picks up to limit ids with the smallest priority values, and the outer
        // DELETE removes those rows; with limit 50, at most 50 rows go.
        String innerSql = "SELECT " + AnalyticsColumns.ID + " FROM '" + AnalyticsColumns.TABLE_NAME + "' ";
        innerSql += " ORDER BY " + AnalyticsColumns.PRIORITY;
        innerSql += " LIMIT " + limit;
        String whereClause = " WHERE " + AnalyticsColumns.ID + " IN (" + innerSql + ")";
        return executeDelete(whereClause);
    }

    boolean isDatabaseIntegrityOk() {
        return !isDatabaseOpen() ? false : database.isDatabaseIntegrityOk();
    }

    boolean isDatabaseOpen() {
        return database != null;
    }


    protected boolean executeDelete(String whereClause) {
        boolean result = false;
        if (isDatabaseOpen()) {
            // whereClause is appended as given, so callers must include its leading WHERE; true
            // means only that execSQL did not throw.
            String sql = "DELETE FROM '" + AnalyticsColumns.TABLE_NAME + "' " + whereClause;
            try {
                database.execSQL(sql);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    protected List<AnalyticsEvent> queryRecords(String sql) {
        List<AnalyticsEvent> result = new ArrayList<>();
        if (isDatabaseOpen()) {
            try {
                Cursor cursor = database.rawQuery(sql, null);

                // Indices are looked up once by name, so the loop does not depend on the SELECT's
                // column order.
                int idColumn = cursor.getColumnIndex(AnalyticsColumns.ID);
                int sumColumn = cursor.getColumnIndex(AnalyticsColumns.SUM);
                int eventColumn = cursor.getColumnIndex(AnalyticsColumns.DID);
                int typeColumn = cursor.getColumnIndex(AnalyticsColumns.TYPE);
                int contentColumn = cursor.getColumnIndex(AnalyticsColumns.CONTENT);
                int priorityColumn = cursor.getColumnIndex(AnalyticsColumns.PRIORITY);
                int statusColumn = cursor.getColumnIndex(AnalyticsColumns.STATUS);
                int extIntColumn = cursor.getColumnIndex(AnalyticsColumns.EXT_INT);
                int extTextColumn = cursor.getColumnIndex(AnalyticsColumns.EXT_TEXT);

                cursor.moveToFirst();
                // Records are added one at a time, so if a read throws, the records read before it
                // are still returned.
                while (!cursor.isAfterLast()) {
                    AnalyticsEvent record = new AnalyticsEvent();

                    record.id = cursor.getInt(idColumn);
                    record.sum = cursor.getInt(sumColumn);
                    record.did = cursor.getString(eventColumn);
                    record.type = cursor.getString(typeColumn);
                    record.content = cursor.getString(contentColumn);
                    record.priority = cursor.getInt(priorityColumn);
                    record.status = cursor.getInt(statusColumn);
                    record.extInt = cursor.getInt(extIntColumn);
                    record.extText = cursor.getString(extTextColumn);

                    result.add(record);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Example: [5, null, 9] gives "(5,9)". A null id adds no comma, so a null at the end leaves
     * one trailing comma: [5, 9, null] builds "(5,9," and the endsWith step trims it to "(5,9)".
     * Null, empty or all-null lists give "()".
     */
    protected String buildIdList(List<Integer> idList) {
        String result = AnalyticsColumns.EMPTY_PARENS;
        try {
            StringBuilder builder = new StringBuilder(AnalyticsColumns.OPEN_PAREN);
            if (idList != null) {
                for (int i = 0; i < idList.size(); i++) {
                    Integer id = idList.get(i);
                    if (id != null) {
                        builder.append(id);
                        if (i != idList.size() - 1) {
                            builder.append(",");
                        }
                    }
                }
            }
            String sql = builder.toString();
            if (sql.endsWith(",")) {
                sql = sql.substring(0, sql.lastIndexOf(","));
            }
            sql += AnalyticsColumns.CLOSE_PAREN;
            result = sql;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Produces the column list and VALUES part that insert appends after the table name. Numbers
     * are quoted too, as '5', and the INTEGER column affinity stores them as integers. A null
     * record gives "".
     */
    protected String buildInsertValues(AnalyticsEvent record) {
        String result = "";
        if (record != null) {
            // The copy turns null strings into "", so the replace calls below cannot throw on a
            // missing field.
            AnalyticsEvent deepCopyRecord = copyRecord(record);
            // text values are single-quoted SQL literals, so embedded quotes are doubled
            result = AnalyticsColumns.INSERT_COLUMNS + " VALUES" + " ( " + "'" + deepCopyRecord.sum + "'"
                    + " , " + "'" + deepCopyRecord.did.replace("'", "''") + "'"
                    + " , " + "'" + deepCopyRecord.type.replace("'", "''") + "'"
                    + " , " + "'" + deepCopyRecord.content.replace("'", "''") + "'"
                    + " , " + "'" + deepCopyRecord.priority + "'"
                    + " , " + "'" + deepCopyRecord.status + "'"
                    + " , " + "'" + deepCopyRecord.extInt + "'"
                    + " , " + "'" + deepCopyRecord.extText.replace("'", "''") + "'"
                    + " )";
        }
        return result;
    }

    /**
     * Copies fields one by one, replacing null strings with "" and null params with a new map; a
     * non-null params map is the same object as in src. A null src gives default numbers and empty
     * strings.
     */
    public AnalyticsEvent copyRecord(AnalyticsEvent src) {
        AnalyticsEvent record = new AnalyticsEvent();

        if (src != null) {
            record.id = src.id;
            record.sum = src.sum;
            record.did = src.did == null ? "" : src.did;
            record.status = src.status;
            record.type = src.type == null ? "" : src.type;
            record.priority = src.priority;
            record.content = src.content == null ? "" : src.content;
            record.extInt = src.extInt;
            record.extText = src.extText == null ? "" : src.extText;
            record.params = src.params == null ? new HashMap<>() : src.params;
        } else {
            // avoid NullPointerException
            record.did = "";
            record.type = "";
            record.content = "";
            record.extText = "";
            record.params = new HashMap<>();
        }

        return record;
    }
}
