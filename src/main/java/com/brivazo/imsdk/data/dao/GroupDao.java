/*
 * Converts GroupContact objects to and from rows of the GroupInfo table for greenDAO's
 * AbstractDao. bindValues fills an insert or update statement by column position, readEntity fills
 * an entity from a cursor starting at an offset, and updateKeyAfterInsert writes the new row id
 * back. Statement indexes 1 to 10, cursor offsets 0 to 9 and the Properties ordinals all follow
 * the column order of createTable, so a column that is added or moved must change in all four
 * places together. The admin and member id lists each travel as one comma-joined TEXT and are
 * split again on read.
 */
package com.brivazo.imsdk.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.brivazo.imsdk.data.entity.GroupContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps GroupContact to the GroupInfo table, one row a target id; the admin and member id lists are
 * kept comma-joined.
 */
public class GroupDao extends AbstractDao<GroupContact, Long> {
   public static final String TABLENAME = "GroupInfo";

   public GroupDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   /**
    * With ifNotExists true, IF NOT EXISTS is added, so the call does nothing when GroupInfo
    * already exists; with false, SQLite fails in that case. TARGET_ID is UNIQUE, so a second row
    * for the same target id breaks the constraint.
    */
   public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
      String constraint = ifNotExists?"IF NOT EXISTS ":"";
      db.execSQL("CREATE TABLE " + constraint + "\"GroupInfo\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TARGET_ID\" TEXT NOT NULL UNIQUE ,\"VERSION\" INTEGER NOT NULL ,\"NAME\" TEXT,\"AVATAR\" TEXT,\"OWNER_ID\" TEXT,\"ADMIN_IDS\" TEXT,\"NORMAL_IDS\" TEXT,\"DESC\" TEXT,\"EXT_JSON\" TEXT);");
   }

   public static void dropTable(SQLiteDatabase db, boolean ifExists) {
      db.execSQL("DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"GroupInfo\"");
   }

   /**
    * A null value is left unbound; because bindValues clears all bindings first, that column is
    * written as SQL NULL.
    */
   private static void bindText(SQLiteStatement stmt, int index, String value) {
      if(value != null) {
         stmt.bindString(index, value);
      }
   }

   /**
    * Null or "" gives a new empty list, so a read entity never holds a null id list. Otherwise
    * "u1,u2" gives [u1, u2]; String.split drops trailing empty pieces, so "u1," gives [u1].
    */
   private static List<String> ids(String joined) {
      return TextUtils.isEmpty(joined)?new ArrayList<String>():new ArrayList<String>(Arrays.asList(joined.split(",")));
   }

   protected void bindValues(SQLiteStatement stmt, GroupContact entity) {
      stmt.clearBindings();
      // A null id leaves _id unbound, so SQLite picks the next AUTOINCREMENT value, which
      // updateKeyAfterInsert then hands back to the entity.
      if(entity.getId() != null) {
         stmt.bindLong(1, entity.getId());
      }
      // targetId must be non-null: Android's bindString rejects null, and the column is NOT NULL.
      stmt.bindString(2, entity.getTargetId());
      stmt.bindLong(3, entity.getVersion());
      bindText(stmt, 4, entity.getName());
      bindText(stmt, 5, entity.getAvatar());
      bindText(stmt, 6, entity.getOwnerId());
      // A null list is stored as NULL and an empty list as ""; both read back as an empty list
      // through ids. The round trip keeps the ids intact only while none of them contains a comma.
      bindText(stmt, 7, entity.getAdminIdList() == null?null:TextUtils.join(",", entity.getAdminIdList()));
      bindText(stmt, 8, entity.getNormalIdList() == null?null:TextUtils.join(",", entity.getNormalIdList()));
      bindText(stmt, 9, entity.getDesc());
      bindText(stmt, 10, entity.getExtJson());
   }

   public Long readKey(Cursor cursor, int offset) {
      return cursor.isNull(offset)?null:cursor.getLong(offset);
   }

   public GroupContact readEntity(Cursor cursor, int offset) {
      GroupContact entity = new GroupContact();
      readEntity(cursor, entity, offset);
      return entity;
   }

   public void readEntity(Cursor cursor, GroupContact entity, int offset) {
      entity.setId(cursor.isNull(offset)?null:cursor.getLong(offset));
      entity.setTargetId(cursor.getString(offset + 1));
      entity.setVersion(cursor.getInt(offset + 2));
      entity.setName(cursor.getString(offset + 3));
      entity.setAvatar(cursor.getString(offset + 4));
      entity.setOwnerId(cursor.getString(offset + 5));
      entity.setAdminIdList(ids(cursor.getString(offset + 6)));
      entity.setNormalIdList(ids(cursor.getString(offset + 7)));
      entity.setDesc(cursor.getString(offset + 8));
      entity.setExtJson(cursor.getString(offset + 9));
   }

   protected Long updateKeyAfterInsert(GroupContact entity, long rowId) {
      entity.setId(rowId);
      return rowId;
   }

   public Long getKey(GroupContact entity) {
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
      public static final Property OwnerId = new Property(5, String.class, "ownerId", false, "OWNER_ID");
      public static final Property AdminIds = new Property(6, String.class, "adminIds", false, "ADMIN_IDS");
      public static final Property NormalIds = new Property(7, String.class, "normalIds", false, "NORMAL_IDS");
      public static final Property Desc = new Property(8, String.class, "desc", false, "DESC");
      public static final Property ExtJson = new Property(9, String.class, "extJson", false, "EXT_JSON");
   }
}
