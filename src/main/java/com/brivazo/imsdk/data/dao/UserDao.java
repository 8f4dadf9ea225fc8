/*
 * Converts UserContact objects to and from rows of the UserInfo table for greenDAO's AbstractDao.
 * Statement indexes 1 to 7, cursor offsets 0 to 6 and the Properties ordinals all follow the
 * createTable column order and must change together. Only id, name, avatar and intro may be NULL;
 * target id, version and role type are always written.
 */
package com.brivazo.imsdk.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivazo.imsdk.data.entity.UserContact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps UserContact to the UserInfo table, one row a target id.
 */
public class UserDao extends AbstractDao<UserContact, Long> {
   public static final String TABLENAME = "UserInfo";

   public UserDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
      String constraint = ifNotExists?"IF NOT EXISTS ":"";
      db.execSQL("CREATE TABLE " + constraint + "\"UserInfo\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TARGET_ID\" TEXT NOT NULL UNIQUE ,\"VERSION\" INTEGER NOT NULL ,\"NAME\" TEXT,\"AVATAR\" TEXT,\"ROLE_TYPE\" INTEGER NOT NULL ,\"INTRO\" TEXT);");
   }

   public static void dropTable(SQLiteDatabase db, boolean ifExists) {
      db.execSQL("DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"UserInfo\"");
   }

   protected void bindValues(SQLiteStatement stmt, UserContact entity) {
      stmt.clearBindings();
      // Leaving _id unbound for a null id lets SQLite assign it; updateKeyAfterInsert then stores
      // that row id in the entity.
      if(entity.getId() != null) {
         stmt.bindLong(1, entity.getId());
      }
      // A null targetId makes Android's bindString throw, which matches the NOT NULL column.
      stmt.bindString(2, entity.getTargetId());
      stmt.bindLong(3, entity.getVersion());
      if(entity.getName() != null) {
         stmt.bindString(4, entity.getName());
      }
      if(entity.getAvatar() != null) {
         stmt.bindString(5, entity.getAvatar());
      }
      // roleType is a primitive int, so it is always bound and satisfies ROLE_TYPE NOT NULL; a
      // value never set is stored as 0.
      stmt.bindLong(6, entity.getRoleType());
      if(entity.getIntro() != null) {
         stmt.bindString(7, entity.getIntro());
      }
   }

   public Long readKey(Cursor cursor, int offset) {
      return cursor.isNull(offset)?null:cursor.getLong(offset);
   }

   public UserContact readEntity(Cursor cursor, int offset) {
      UserContact entity = new UserContact();
      readEntity(cursor, entity, offset);
      return entity;
   }

   public void readEntity(Cursor cursor, UserContact entity, int offset) {
      entity.setId(cursor.isNull(offset)?null:cursor.getLong(offset));
      entity.setTargetId(cursor.getString(offset + 1));
      entity.setVersion(cursor.getInt(offset + 2));
      // Each nullable text column is checked with isNull, so a NULL column becomes a null field;
      // version and role type need no such check because their columns are NOT NULL.
      entity.setName(cursor.isNull(offset + 3)?null:cursor.getString(offset + 3));
      entity.setAvatar(cursor.isNull(offset + 4)?null:cursor.getString(offset + 4));
      entity.setRoleType(cursor.getInt(offset + 5));
      entity.setIntro(cursor.isNull(offset + 6)?null:cursor.getString(offset + 6));
   }

   /**
    * greenDAO calls this after an insert with SQLite's new row id; the entity keeps it so that
    * later updates and deletes find the row by _id.
    */
   protected Long updateKeyAfterInsert(UserContact entity, long rowId) {
      entity.setId(rowId);
      return rowId;
   }

   public Long getKey(UserContact entity) {
      return entity != null?entity.getId():null;
   }

   protected boolean isEntityUpdateable() {
      return true;
   }

   public static class Properties {
      public static final Property Id = new Property(0, Long.class, "id", true, "_id");
      public static final Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
      public static final Property Version = new Property(2, Integer.TYPE, "version", false, "VERSION");
      public static final Property Name = new Property(3, String.class, "name", false, "NAME");
      public static final Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
      public static final Property RoleType = new Property(5, Integer.TYPE, "roleType", false, "ROLE_TYPE");
      public static final Property Intro = new Property(6, String.class, "intro", false, "INTRO");
   }
}
