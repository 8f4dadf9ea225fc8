/*
 * Maps SessionInfo entities to rows of the SessionInfo table through greenDAO's AbstractDao, in
 * the same layout as the message DAO. Static DDL helpers create or drop the table, bindValues
 * writes the entity's fourteen fields as statement parameters, and the readEntity overloads read
 * them back from a cursor. Each field sits at bind index n, cursor offset + n - 1 and Properties
 * ordinal n - 1, so adding or moving a column means changing the DDL, bindValues, both readers and
 * Properties together. No field is transformed on the way in or out, so values round-trip
 * unchanged apart from the null handling of the two nullable text columns.
 */
package com.brivazo.imsdk.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imsdk.data.entity.SessionInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SessionDao extends AbstractDao<SessionInfo, Long> {
   public static final String TABLENAME = "SessionInfo";

   public SessionDao(DaoConfig config) {
      super(config);
      // Hotpatch marker: references BreakPreverified so the class is not pre-verified
      if (Boolean.FALSE) {
         try {
            Class<BreakPreverified> c = BreakPreverified.class;
         } catch (Throwable e) {}
      }
   }

   public SessionDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   /**
    * With ifNotExists true, the table and both indexes are created only if absent; with false, any
    * existing one makes the call fail.
    */
   public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
      String constraint = ifNotExists?"IF NOT EXISTS ":"";
      db.execSQL("CREATE TABLE " + constraint + "\"SessionInfo\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SESSION_ID\" TEXT NOT NULL ,\"VERSION\" INTEGER NOT NULL ,\"TARGET_ID\" TEXT NOT NULL,\"CONTACT_TYPE\" INTEGER NOT NULL ,\"CONTACT_ROLE\" INTEGER NOT NULL ,\"LAST_MSG_ID\" INTEGER NOT NULL ,\"LAST_MSG\" TEXT,\"LAST_MSG_TYPE\" INTEGER NOT NULL ,\"LAST_MSG_SEND_STATE\" INTEGER NOT NULL ,\"LAST_SENDER_NAME\" TEXT,\"UN_READ_CNT\" INTEGER NOT NULL ,\"UPDATE_TIME\" LONG NOT NULL ,\"SESSION_STATE\" INTEGER NOT NULL );");
      // Speeds up lookups by SESSION_ID alone, which the composite unique index below also begins
      // with.
      db.execSQL("CREATE INDEX " + constraint + "IDX_SessionInfo_SESSION_ID ON SessionInfo (\"SESSION_ID\");");
      // A session row is identified by its SESSION_ID and TARGET_ID pair, so inserting a second
      // row with the same pair fails, while one SESSION_ID may pair with several TARGET_IDs.
      db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SessionInfo_SESSION_ID_TARGET_ID ON SessionInfo (\"SESSION_ID\",\"TARGET_ID\");");
   }

   public static void dropTable(SQLiteDatabase db, boolean ifExists) {
      // With ifExists false, the drop fails when the table is missing.
      String sql = "DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"SessionInfo\"";
      db.execSQL(sql);
   }

   protected void bindValues(SQLiteStatement stmt, SessionInfo entity) {
      // Resets every parameter to NULL, so optional fields skipped below do not keep the previous
      // entity's values in the reused statement.
      stmt.clearBindings();
      Long id = entity.getId();
      // A null id leaves _id NULL, letting AUTOINCREMENT choose the row id on insert.
      if(id != null) {
         stmt.bindLong(1, id.longValue());
      }

      // sessionId and targetId must both be non-null, since bindString throws
      // IllegalArgumentException on null.
      stmt.bindString(2, entity.getSessionId());
      stmt.bindLong(3, (long)entity.getVersion());
      stmt.bindString(4, entity.getTargetId());
      stmt.bindLong(5, (long)entity.getContactType());
      stmt.bindLong(6, (long)entity.getContactRole());
      stmt.bindLong(7, (long)entity.getLastMsgId());
      // LAST_MSG is nullable, so a session without a last message stores NULL here and reads back
      // as null.
      String LastMsg = entity.getLastMsg();
      if(LastMsg != null) {
         stmt.bindString(8, LastMsg);
      }

      stmt.bindLong(9, (long)entity.getLastMsgType());
      stmt.bindLong(10, (long)entity.getLastMsgSendState());
      // The sender name is handled the same way as LAST_MSG: when absent, the column stays NULL.
      String LastSenderName = entity.getLastSenderName();
      if(LastSenderName != null) {
         stmt.bindString(11, LastSenderName);
      }

      stmt.bindLong(12, (long)entity.getUnReadCnt());
      // The update time is bound as a full long, matching the LONG column and the getLong read in
      // the readers.
      stmt.bindLong(13, entity.getUpdateTime());
      stmt.bindLong(14, (long)entity.getSessionState());
   }

   public Long readKey(Cursor cursor, int offset) {
      // Returns null when the _id column at offset is NULL.
      return cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0));
   }

   public SessionInfo readEntity(Cursor cursor, int offset) {
      // Reads all fourteen columns in table order from offset; the NOT NULL integer columns are
      // read directly, and the two nullable text columns are checked with isNull first.
      SessionInfo entity = new SessionInfo(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)), cursor.getString(offset + 1), cursor.getInt(offset + 2), cursor.getString(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.isNull(offset + 7)?null:cursor.getString(offset + 7), cursor.getInt(offset + 8), cursor.getInt(offset + 9), cursor.isNull(offset + 10)?null:cursor.getString(offset + 10), cursor.getInt(offset + 11), cursor.getLong(offset + 12), cursor.getInt(offset + 13));
      return entity;
   }

   /**
    * Overwrites every field of an existing entity from the same columns, in the same order as the
    * constructor form.
    */
   public void readEntity(Cursor cursor, SessionInfo entity, int offset) {
      entity.setId(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)));
      entity.setSessionId(cursor.getString(offset + 1));
      entity.setVersion(cursor.getInt(offset + 2));
      entity.setTargetId(cursor.getString(offset + 3));
      entity.setContactType(cursor.getInt(offset + 4));
      entity.setContactRole(cursor.getInt(offset + 5));
      entity.setLastMsgId(cursor.getInt(offset + 6));
      entity.setLastMsg(cursor.isNull(offset + 7)?null:cursor.getString(offset + 7));
      entity.setLastMsgType(cursor.getInt(offset + 8));
      entity.setLastMsgSendState(cursor.getInt(offset + 9));
      entity.setLastSenderName(cursor.isNull(offset + 10)?null:cursor.getString(offset + 10));
      entity.setUnReadCnt(cursor.getInt(offset + 11));
      entity.setUpdateTime(cursor.getLong(offset + 12));
      entity.setSessionState(cursor.getInt(offset + 13));
   }

   /**
    * Stores the new row id on the entity, so the entity can be updated or deleted by key
    * afterwards.
    */
   protected Long updateKeyAfterInsert(SessionInfo entity, long rowId) {
      entity.setId(Long.valueOf(rowId));
      return Long.valueOf(rowId);
   }

   public Long getKey(SessionInfo entity) {
      // Returns null for a null entity and for one whose id was never set.
      return entity != null?entity.getId():null;
   }

   protected boolean isEntityUpdateable() {
      // Returning true allows greenDAO update calls on sessions.
      return true;
   }

   /**
    * Column descriptors for query conditions and ordering; the ordinals match the cursor offsets
    * and the CREATE TABLE order.
    */
   public static class Properties {
      public static final Property Id = new Property(0, Long.class, "id", true, "_id");
      public static final Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
      public static final Property Version = new Property(2, Integer.TYPE, "version", false, "VERSION");
      public static final Property TargetId = new Property(3, String.class, "targetId", false, "TARGET_ID");
      public static final Property ContactType = new Property(4, Integer.TYPE, "contactType", false, "CONTACT_TYPE");
      public static final Property ContactRole = new Property(5, Integer.TYPE, "contactRole", false, "CONTACT_ROLE");
      public static final Property LastMsgId = new Property(6, Integer.TYPE, "lastMsgId", false, "LAST_MSG_ID");
      public static final Property LastMsg = new Property(7, String.class, "lastMsg", false, "LAST_MSG");
      public static final Property LastMsgType = new Property(8, Integer.TYPE, "lastMsgType", false, "LAST_MSG_TYPE");
      public static final Property LastMsgSendState = new Property(9, Integer.TYPE, "lastMsgSendState", false, "LAST_MSG_SEND_STATE");
      public static final Property LastSenderName = new Property(10, String.class, "lastSenderName", false, "LAST_SENDER_NAME");
      public static final Property UnReadCnt = new Property(11, Integer.TYPE, "unReadCnt", false, "UN_READ_CNT");
      public static final Property UpdateTime = new Property(12, Integer.TYPE, "updateTime", false, "UPDATE_TIME");
      public static final Property SessionState = new Property(13, Integer.TYPE, "sessionState", false, "SESSION_STATE");


      public Properties() {
         if (Boolean.FALSE) {
            try {
               Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
         }
      }
   }
}
