/*
 * Maps ShopContact entities to rows of the ShopInfo table with greenDAO's AbstractDao, using the
 * same index alignment as the other DAOs: bind index n, cursor offset + n - 1 and Properties
 * ordinal n - 1 name one column. Unlike the others, bindValues fills in defaults for missing names
 * before writing, and it changes the entity that was passed in when it does so. Besides the
 * generated _id, each shop is kept unique by its TARGET_ID.
 */
package com.brivazo.imsdk.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imsdk.data.entity.ShopContact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ShopDao extends AbstractDao<ShopContact, Long> {
   public static final String TABLENAME = "ShopInfo";

   public ShopDao(DaoConfig config) {
      super(config);
      // Hotpatch marker: references BreakPreverified so the class is not pre-verified
      if (Boolean.FALSE) {
         try {
            Class<BreakPreverified> c = BreakPreverified.class;
         } catch (Throwable e) {}
      }
   }

   public ShopDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
      String constraint = ifNotExists?"IF NOT EXISTS ":"";
      // TARGET_ID is declared UNIQUE, so a plain insert of a second shop with the same target id
      // fails.
      db.execSQL("CREATE TABLE " + constraint + "\"ShopInfo\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TARGET_ID\" TEXT NOT NULL UNIQUE ,\"VERSION\" INTEGER NOT NULL ,\"NAME\" TEXT NOT NULL ,\"AVATAR\" TEXT,\"SHOP_OWNER_ID\" TEXT NOT NULL ,\"SHOP_OWNER_NAME\" TEXT NOT NULL ,\"SHOP_TYPE\" INTEGER NOT NULL ,\"EXT\" TEXT);");
      db.execSQL("CREATE INDEX " + constraint + "IDX_ShopInfo_TARGET_ID ON ShopInfo (\"TARGET_ID\");");
   }

   public static void dropTable(SQLiteDatabase db, boolean ifExists) {
      // With ifExists false, the drop fails if the table is missing.
      String sql = "DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"ShopInfo\"";
      db.execSQL(sql);
   }

   protected void bindValues(SQLiteStatement stmt, ShopContact entity) {
      // Clears old parameters, so skipped optional fields are NULL rather than left over from the
      // previous bind.
      stmt.clearBindings();
      Long id = entity.getId();
      if(id != null) {
         stmt.bindLong(1, id.longValue());
      }

      // targetId, and shopOwnerId further down, go straight to bindString and must be non-null,
      // because bindString throws on null.
      stmt.bindString(2, entity.getTargetId());
      stmt.bindLong(3, (long)entity.getVersion());
      // A null or empty name is replaced with a fixed placeholder name before binding, and the
      // replacement is also written into the caller's entity, so the object keeps it after insert
      // or update.
      if(TextUtils.isEmpty(entity.getName())) {
         entity.setName("\u65e0\u540d\u5e97\u94fa");
      }

      stmt.bindString(4, entity.getName());
      String Avatar = entity.getAvatar();
      if(Avatar != null) {
         stmt.bindString(5, Avatar);
      }

      stmt.bindString(6, entity.getShopOwnerId());
      // A null or empty owner name is stored as an empty string, which satisfies the NOT NULL
      // column without changing the entity.
      stmt.bindString(7, TextUtils.isEmpty(entity.getShopOwnerName()) ? "" : entity.getShopOwnerName());

      stmt.bindLong(8, (long)entity.getShopType());
      // EXT is optional; a null value leaves the parameter NULL.
      String Ext = entity.getExt();
      if(Ext != null) {
         stmt.bindString(9, Ext);
      }

   }

   public Long readKey(Cursor cursor, int offset) {
      return cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0));
   }

   public ShopContact readEntity(Cursor cursor, int offset) {
      // Reads the nine columns in table order from offset, with isNull checks only on the nullable
      // AVATAR and EXT columns.
      ShopContact entity = new ShopContact(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)), cursor.getString(offset + 1), cursor.getInt(offset + 2), cursor.getString(offset + 3), cursor.isNull(offset + 4)?null:cursor.getString(offset + 4), cursor.getString(offset + 5), cursor.getString(offset + 6), cursor.getInt(offset + 7), cursor.isNull(offset + 8)?null:cursor.getString(offset + 8));
      return entity;
   }

   /**
    * Refills an existing entity in place from the same columns; names read back exactly as stored,
    * including the placeholder or empty string set by bindValues.
    */
   public void readEntity(Cursor cursor, ShopContact entity, int offset) {
      entity.setId(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)));
      entity.setTargetId(cursor.getString(offset + 1));
      entity.setVersion(cursor.getInt(offset + 2));
      entity.setName(cursor.getString(offset + 3));
      entity.setAvatar(cursor.isNull(offset + 4)?null:cursor.getString(offset + 4));
      entity.setShopOwnerId(cursor.getString(offset + 5));
      entity.setShopOwnerName(cursor.getString(offset + 6));
      entity.setShopType(cursor.getInt(offset + 7));
      entity.setExt(cursor.isNull(offset + 8)?null:cursor.getString(offset + 8));
   }

   /**
    * Writes the SQLite row id back onto the entity for later key-based calls.
    */
   protected Long updateKeyAfterInsert(ShopContact entity, long rowId) {
      entity.setId(Long.valueOf(rowId));
      return Long.valueOf(rowId);
   }

   public Long getKey(ShopContact entity) {
      return entity != null?entity.getId():null;
   }

   protected boolean isEntityUpdateable() {
      // Returning true lets greenDAO update existing shop rows.
      return true;
   }

   /**
    * Query descriptors whose ordinals match the column order in createTable and the offsets used
    * by the readers.
    */
   public static class Properties {
      public static final Property Id = new Property(0, Long.class, "id", true, "_id");
      public static final Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
      public static final Property Version = new Property(2, Integer.TYPE, "version", false, "VERSION");
      public static final Property Name = new Property(3, String.class, "name", false, "NAME");
      public static final Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
      public static final Property ShopOwnerId = new Property(5, String.class, "shopOwnerId", false, "SHOP_OWNER_ID");
      public static final Property ShopOwnerName = new Property(6, String.class, "shopOwnerName", false, "SHOP_OWNER_NAME");
      public static final Property ShopType = new Property(7, Integer.TYPE, "shopType", false, "SHOP_TYPE");
      public static final Property Ext = new Property(8, String.class, "ext", false, "EXT");

      public Properties() {
         if (Boolean.FALSE) {
            try {
               Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
         }
      }
   }
}
