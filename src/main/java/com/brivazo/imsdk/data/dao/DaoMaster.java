/*
 * Defines the chat database's five tables through their DAO classes. Its static methods create or
 * drop all of them at once, and the constructor registers each DAO so that newSession can hand
 * their configs to a DaoSession. The same five DAOs appear in three places, so a new table must be
 * added to all three.
 */
package com.brivazo.imsdk.data.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The chat database's schema: its tables and a session over them.
 */
public class DaoMaster extends AbstractDaoMaster {
   public static final int SCHEMA_VERSION = 1;

   /**
    * With ifNotExists true, greenDAO writes CREATE TABLE IF NOT EXISTS, so this can run on a
    * database that already has some of the tables.
    */
   public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
      MessageDao.createTable(db, ifNotExists);
      SessionDao.createTable(db, ifNotExists);
      ShopDao.createTable(db, ifNotExists);
      UserDao.createTable(db, ifNotExists);
      GroupDao.createTable(db, ifNotExists);
   }

   /**
    * Drops the same five tables in the same order as createAllTables.
    */
   public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
      MessageDao.dropTable(db, ifExists);
      SessionDao.dropTable(db, ifExists);
      ShopDao.dropTable(db, ifExists);
      UserDao.dropTable(db, ifExists);
      GroupDao.dropTable(db, ifExists);
   }

   public DaoMaster(SQLiteDatabase db) {
      super(db, SCHEMA_VERSION);
      registerDaoClass(MessageDao.class);
      registerDaoClass(SessionDao.class);
      registerDaoClass(ShopDao.class);
      registerDaoClass(UserDao.class);
      registerDaoClass(GroupDao.class);
   }

   /**
    * Uses IdentityScopeType.None, so loads build new entity objects each time instead of reusing
    * cached ones.
    */
   public DaoSession newSession() {
      return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
   }

   public DaoSession newSession(IdentityScopeType type) {
      return new DaoSession(db, type, daoConfigMap);
   }
}
