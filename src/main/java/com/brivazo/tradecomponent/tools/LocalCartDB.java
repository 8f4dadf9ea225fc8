/*
 * Stores local cart items in an SQLite table whose database, table and column names come from
 * native methods in the params library. The constructor fetches those names into static fields,
 * which CartDbHelper's create and upgrade SQL and every query read, and then builds the helper.
 * Each save, query, update or delete opens the writable database into the shared database field.
 * close and resetDatabase drop the helper and that handle.
 */
package com.brivazo.tradecomponent.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivazo.mgjtradesdk.core.api.cart.data.LocalCartItem;

import java.util.ArrayList;

public class LocalCartDB {

    static {
        // A load failure is only printed, so the constructor's first native call would then throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("params");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /***
     * const defination
     */
    public static final int VERSION = 2;

    /**
     * These are static and reassigned by each constructor from the native getters, so they are
     * null until the first LocalCartDB is constructed and all instances share them.
     */
    public static String TABLE_NAME;
    public static String COLUMN_ID;
    public static String COLUMN_STOCK_ID;
    public static String COLUMN_NUMBER;
    public static String COLUMN_LAST_CART_TIME;
    public static String COLUMN_PTP;
    public static String DATABASE_NAME;

    /***
     * cart database related objects defination
     */

    /***
     * cart database helper utilitize class
     */
    public class CartDbHelper extends SQLiteOpenHelper {

        public CartDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs once for a new database file. COLUMN_ID uses AUTOINCREMENT, so SQLite does not
         * reuse the ids of deleted rows.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID
                    + " INTEGER  PRIMARY KEY AUTOINCREMENT," + COLUMN_STOCK_ID + " VARCHAR,"
                    + COLUMN_NUMBER + " INTEGER," + COLUMN_LAST_CART_TIME + " VARCHAR," + COLUMN_PTP + " VARCHAR);");
        }

        /**
         * Called when the stored version is below VERSION (2). The single ALTER adds the ptp
         * column that onCreate already includes for fresh installs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PTP + " VARCHAR");
        }
    }

    /***
     * cart database related objects defination end
     */

    /***
     * cart database implementation
     */
    private CartDbHelper dbHelper;
    private SQLiteDatabase database = null;
    private Context mContext;

    public LocalCartDB(Context context) {
        mContext = context;
        TABLE_NAME = getTableName();
        COLUMN_ID = getColumnId();
        COLUMN_STOCK_ID = getColumnStockId();
        COLUMN_PTP = getPtp();
        COLUMN_NUMBER = getColumnNumber();
        COLUMN_LAST_CART_TIME = getColumnLastCartTime();
        DATABASE_NAME = getDBName();
        dbHelper = new CartDbHelper(mContext, DATABASE_NAME, null, VERSION);
    }

    /**
     * Errors while closing are swallowed. Afterwards dbHelper is null, so the item methods return
     * -1 or an empty list until resetDatabase builds a new helper.
     */
    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }

            if (null != database) {
                database.close();
                database = null;
            }
        } catch (Exception e) {
        }
    }

    /****
     * Inserts the item, or updates it when it already has an id.
     * @param item
     * @return the item's id, or -1 on failure
     */
    public long saveItem(LocalCartItem item) {
        long result = -1;
        if (item == null) {
            return result;
        }
        try {
            database = dbHelper.getWritableDatabase();
            if (null != database) {
                ContentValues initialValues = new ContentValues();

                initialValues.put(COLUMN_STOCK_ID, item.getStockId());
                initialValues.put(COLUMN_NUMBER, item.getNumber());
                initialValues.put(COLUMN_LAST_CART_TIME, item.getLastCartTime());
                initialValues.put(COLUMN_PTP, item.getPtp());

                // An id of -1 marks an unsaved item. insert returns the new row id, or -1 on
                // failure, and that value becomes the item's id.
                if (item.getId() != -1) {
                    // The update's row count is ignored, so the method returns the item's existing
                    // id even when no row has that id.
                    database.update(TABLE_NAME, initialValues, COLUMN_ID + "=?",
                            new String[]{String.valueOf(item.getId())});
                } else {
                    item.setId(database.insert(TABLE_NAME, null, initialValues));
                }

                result = item.getId();
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    public ArrayList<LocalCartItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<LocalCartItem> items = new ArrayList<LocalCartItem>();
        Cursor c = null;
        try {
            database = dbHelper.getWritableDatabase();
            if (null == database) {
                return items;
            }
            // A null selection returns every row. Rows come ordered by id, and getLong(0) through
            // getString(4) follow the projection's column order.
            c = database.query(TABLE_NAME,
                    new String[]{COLUMN_ID, COLUMN_STOCK_ID, COLUMN_NUMBER, COLUMN_LAST_CART_TIME, COLUMN_PTP},
                    selection, selectionArgs, null, null, COLUMN_ID);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        LocalCartItem item = new LocalCartItem();
                        item.setId(c.getLong(0));
                        item.setStockId(c.getString(1));
                        item.setNumber(c.getInt(2));
                        item.setLastCartTime(c.getString(3));
                        item.setPtp(c.getString(4));
                        // add item to list
                        items.add(item);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Any exception ends reading early and returns the items gathered so far, possibly none.
        return items;
    }


    public int deleteItem(LocalCartItem item) {
        int result = -1;
        if (item == null) {
            return result;
        }
        try {
            database = dbHelper.getWritableDatabase();
            if (null != database) {
                // Returns the count of rows whose id matches: 1 for a stored item, 0 if none does.
                result = database.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(item.getId())});
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /***
     * 批量删除
     */
    public int deleteItems(ArrayList<LocalCartItem> items) {
        // Returns -1 for null or empty input or an error, else the total rows deleted. Null
        // entries are skipped.
        int result = -1;
        if (items == null || items.isEmpty()) {
            return result;
        }
        try {
            // If opening fails, the exception is swallowed and database keeps whatever an earlier
            // call left there. If that is null, -1 is returned.
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
        if (null != database) {
            // All deletes share one transaction. An exception skips setTransactionSuccessful, so
            // endTransaction rolls them all back before -1 is returned. For example, [a, null, b]
            // with only a stored returns 1.
            database.beginTransaction();
            try {
                result = 0;
                for (LocalCartItem item : items) {
                    if (item != null) {
                        int temp = database.delete(TABLE_NAME, COLUMN_ID + "=?",
                                new String[]{String.valueOf(item.getId())});
                        result += temp;
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                return -1;
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    public int updateItem(LocalCartItem item) {
        int result = -1;
        if (item == null) {
            return result;
        }
        try {
            database = dbHelper.getWritableDatabase();
            if (null != database) {
                ContentValues initialValues = new ContentValues();

                initialValues.put(COLUMN_STOCK_ID, item.getStockId());
                initialValues.put(COLUMN_NUMBER, item.getNumber());
                initialValues.put(COLUMN_LAST_CART_TIME, item.getLastCartTime());
                initialValues.put(COLUMN_PTP, item.getPtp());

                // Returns the number of rows changed, which is 0 when no row has the item's id.
                // Unlike saveItem, it never inserts.
                result = database.update(TABLE_NAME, initialValues, COLUMN_ID + "=?", new String[]{String
                        .valueOf(item.getId())});
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    private void clearDatabase() {
        try {
            close();
            if (mContext != null) {
                // Deletes the database file by name after closing, so the next open runs onCreate
                // again.
                mContext.deleteDatabase(DATABASE_NAME);
            }
        } catch (Exception e) {
        }
    }

    public void resetDatabase() {
        clearDatabase();
        // A fresh helper is needed because close set dbHelper to null. The file itself is created
        // on the next getWritableDatabase call.
        dbHelper = new CartDbHelper(mContext, DATABASE_NAME, null, VERSION);
    }

    /***
     *  native cart database implementation end
     */

    private native String getTableName();

    /**
     * Like getTableName above, these return the schema names, and the constructor calls each one.
     */
    private native String getColumnId();

    private native String getColumnStockId();

    private native String getColumnNumber();

    private native String getColumnLastCartTime();

    private native String getPtp();

    private native String getDBName();
}
