/*
 * Opens and versions the chat database on top of Android's SQLiteOpenHelper, delegating table
 * creation and removal to DaoMaster.
 */
package com.brivazo.imsdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivazo.imsdk.data.dao.DaoMaster;

/**
 * Opens a user's chat database, creating its tables; a schema change starts it afresh.
 */
public class IMOpenHelper extends SQLiteOpenHelper {

    public IMOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // Passing DaoMaster.SCHEMA_VERSION makes SQLiteOpenHelper call onUpgrade when a database
        // on disk was stored under an older version.
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table before creating them again, so all stored rows are lost on any
        // upgrade; oldVersion and newVersion are not looked at.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
