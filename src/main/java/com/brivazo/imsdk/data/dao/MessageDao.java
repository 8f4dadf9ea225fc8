/*
 * Maps message entities to rows of the Message table through greenDAO's AbstractDao. The static
 * createTable and dropTable methods manage the schema, bindValues turns an entity into statement
 * parameters for insert and update, and the two readEntity methods rebuild entities from a cursor.
 * Bind index n, cursor column offset + n - 1 and Properties ordinal n - 1 all refer to the same
 * column, so the three must change together with the CREATE TABLE column order. Message content
 * passes through EncryptUtil on the way in and out whenever EncryptUtil.isEncrypt is set.
 */
package com.brivazo.imsdk.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.utils.EncryptUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MessageDao extends AbstractDao<IMMessageEntity, Long> {
   public static final String TABLENAME = "Message";

   public MessageDao(DaoConfig config) {
      super(config);
      // Hotpatch marker: references BreakPreverified so the class is not pre-verified
      if (Boolean.FALSE) {
         try {
            Class<BreakPreverified> c = BreakPreverified.class;
         } catch (Throwable e) {}
      }
   }

   public MessageDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   /**
    * With ifNotExists true, IF NOT EXISTS is added to the table and to all three indexes, so a
    * repeat call leaves an existing schema untouched; with false, an existing table makes the call
    * fail.
    */
   public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
      String constraint = ifNotExists?"IF NOT EXISTS ":"";
      db.execSQL("CREATE TABLE " + constraint + "\"Message\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MSG_ID\" INTEGER NOT NULL ,\"FROM_ID\" TEXT NOT NULL ,\"SESSION_ID\" TEXT NOT NULL ,\"MSG_CONTENT\" TEXT NOT NULL ,\"MSG_TYPE\" INTEGER NOT NULL ,\"DISPLAY_TYPE\" INTEGER NOT NULL ,\"PUSH_NAME\" TEXT,\"RENDER_TYPE\" INTEGER,\"STATUS\" INTEGER NOT NULL ,\"CREATE_TIME\" LONG NOT NULL );");
      db.execSQL("CREATE INDEX " + constraint + "IDX_Message_STATUS ON Message (\"STATUS\");");
      db.execSQL("CREATE INDEX " + constraint + "IDX_Message_CREATE_TIME ON Message (\"CREATE_TIME\");");
      // A second message with the same MSG_ID and SESSION_ID pair violates this index, so a plain
      // insert of such a duplicate fails, while the same msgId in two different sessions is
      // allowed.
      db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_Message_MSG_ID_SESSION_ID ON Message (\"MSG_ID\",\"SESSION_ID\");");
   }

   public static void dropTable(SQLiteDatabase db, boolean ifExists) {
      // With ifExists false, dropping a table that is not there raises an SQL error.
      String sql = "DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"Message\"";
      db.execSQL(sql);
   }

   protected void bindValues(SQLiteStatement stmt, IMMessageEntity entity) {
      // The statement is reused, so clearing comes first: any parameter skipped below for a null
      // value is then NULL rather than the previous entity's value.
      stmt.clearBindings();
      Long id = entity.getId();
      // A null id leaves _id NULL, so SQLite's AUTOINCREMENT assigns the next row id, and
      // updateKeyAfterInsert later copies it back onto the entity.
      if(id != null) {
         stmt.bindLong(1, id.longValue());
      }

      stmt.bindLong(2, (long)entity.getMsgId());
      // A null fromId leaves parameter 3 NULL, which the NOT NULL FROM_ID column rejects, so an
      // insert needs a sender id.
      if(entity.getFromId() != null) {
         stmt.bindString(3, entity.getFromId());
      }

      // sessionId must be non-null, because SQLiteStatement.bindString throws
      // IllegalArgumentException on null.
      stmt.bindString(4, entity.getSessionId());
      // Null content is stored as an empty string to satisfy the NOT NULL MSG_CONTENT column; with
      // encryption on, the empty string is encrypted like any other text.
      String content = entity.getMsgContent() == null?"":entity.getMsgContent();
      // The flag is read on every bind, and both readers check it again before decrypting, so rows
      // must be read with the same isEncrypt setting they were written with.
      stmt.bindString(5, EncryptUtil.isEncrypt?EncryptUtil.instance().encryptAes(content):content);
      stmt.bindLong(6, (long)entity.getMsgType());
      stmt.bindLong(7, (long)entity.getDisplayType());
      String PushName = entity.getPushName();
      if(PushName != null) {
         stmt.bindString(8, PushName);
      }

      Byte RenderType = entity.getRenderType();
      if(RenderType != null) {
         // The byte is widened to long with its sign kept, so a render type of -1 is stored as -1.
         stmt.bindLong(9, (long)RenderType.byteValue());
      }

      stmt.bindLong(10, (long)entity.getStatus());
      stmt.bindLong(11, entity.getCreateTime());
   }

   public Long readKey(Cursor cursor, int offset) {
      // Column offset + 0 is _id; a NULL key yields null rather than 0.
      return cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0));
   }

   public IMMessageEntity readEntity(Cursor cursor, int offset) {
      // Columns are read in table order starting at offset, and MSG_TYPE and RENDER_TYPE are
      // narrowed to byte, so a stored value of 200 comes back as -56.
      IMMessageEntity entity = new IMMessageEntity(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)), cursor.getInt(offset + 1), cursor.getString(offset + 2), cursor.getString(offset + 3), cursor.getString(offset + 4), (byte)cursor.getShort(offset + 5), cursor.getInt(offset + 6), cursor.isNull(offset + 7)?null:cursor.getString(offset + 7), cursor.isNull(offset + 8)?null:Byte.valueOf((byte)cursor.getShort(offset + 8)), cursor.getInt(offset + 9), cursor.getLong(offset + 10));
      // Decryption runs after construction and replaces the ciphertext that the constructor
      // received from MSG_CONTENT.
      if(EncryptUtil.isEncrypt) {
         entity.setMsgContent(EncryptUtil.instance().decryptAes(entity.getMsgContent()));
      }

      return entity;
   }

   /**
    * Fills an existing entity in place, using the same column order as the constructor form and
    * decrypting content the same way.
    */
   public void readEntity(Cursor cursor, IMMessageEntity entity, int offset) {
      entity.setId(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)));
      entity.setMsgId(cursor.getInt(offset + 1));
      entity.setFromId(cursor.getString(offset + 2));
      entity.setSessionId(cursor.getString(offset + 3));
      entity.setMsgContent(cursor.getString(offset + 4));
      entity.setMsgType((byte)cursor.getShort(offset + 5));
      entity.setDisplayType(cursor.getInt(offset + 6));
      entity.setPushName(cursor.isNull(offset + 7)?null:cursor.getString(offset + 7));
      entity.setRenderType(cursor.isNull(offset + 8)?null:Byte.valueOf((byte)cursor.getShort(offset + 8)));
      entity.setStatus(cursor.getInt(offset + 9));
      entity.setCreateTime(cursor.getLong(offset + 10));
      if(EncryptUtil.isEncrypt) {
         entity.setMsgContent(EncryptUtil.instance().decryptAes(entity.getMsgContent()));
      }

   }

   /**
    * Copies the row id that SQLite assigned into the entity, so later update or delete calls can
    * find the row by key.
    */
   protected Long updateKeyAfterInsert(IMMessageEntity entity, long rowId) {
      entity.setId(Long.valueOf(rowId));
      return Long.valueOf(rowId);
   }

   public Long getKey(IMMessageEntity entity) {
      // Returns null for a null entity and for one that has not been inserted yet.
      return entity != null?entity.getId():null;
   }

   protected boolean isEntityUpdateable() {
      // Returning true lets greenDAO's update methods be used on messages.
      return true;
   }

   /**
    * Column descriptors for building queries; each ordinal equals the column's position in
    * createTable and the cursor offset used by the readers.
    */
   public static class Properties {
      public static final Property Id = new Property(0, Long.class, "id", true, "_id");
      public static final Property MsgId = new Property(1, Integer.TYPE, "msgId", false, "MSG_ID");
      public static final Property FromId = new Property(2, String.class, "fromId", false, "FROM_ID");
      public static final Property SessionId = new Property(3, String.class, "sessionId", false, "SESSION_ID");
      public static final Property MsgContent = new Property(4, String.class, "msgContent", false, "MSG_CONTENT");
      public static final Property MsgType = new Property(5, Integer.TYPE, "msgType", false, "MSG_TYPE");
      public static final Property DisplayType = new Property(6, Integer.TYPE, "displayType", false, "DISPLAY_TYPE");
      public static final Property PushName = new Property(7, String.class, "pushName", false, "PUSH_NAME");
      public static final Property RenderType = new Property(8, Byte.class, "renderType", false, "RENDER_TYPE");
      public static final Property Status = new Property(9, Integer.TYPE, "status", false, "STATUS");
      public static final Property CreateTime = new Property(10, Long.class, "createTime", false, "CREATE_TIME");


      public Properties() {
         if (Boolean.FALSE) {
            try {
               Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
         }
      }
   }
}
