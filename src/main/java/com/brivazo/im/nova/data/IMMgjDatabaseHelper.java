/*
 * Wraps one shared SQLite connection for the sensitive-word table behind a lazily built singleton.
 * getInstance sets the file name and builds the helper, whose constructor opens the database and
 * seeds the default row when the table is empty. Lookups scan the send or receive rows newest
 * first and return the first whose key occurs in the given text. closeDB clears both statics so
 * the next getInstance reopens.
 */
package com.brivazo.im.nova.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.IMManager;
import com.brivazo.im.R;
import com.brivazo.im.biz.entity.prompt.SensitiveMessage;
import com.brivazo.im.util.DeviceUtil;

public class IMMgjDatabaseHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = IMMgjDBConstant.DB_VERSION;
	/**
	 * Must be set before the constructor runs, because super() reads it; getInstance assigns it
	 * just before construction.
	 */
	private static String DB_NAME = null;
	
	/**
	 * Shared by every query method; while it is null they do nothing and return null, 0 or false.
	 */
	private static SQLiteDatabase sqliteDatabase = null;
	public static IMMgjDatabaseHelper databaseHelper = null;
	private IMMgjDatabaseHelper() throws SQLiteException {
		super(IMManager.getInstance().getContext(), DB_NAME, null, DB_VERSION);
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
		// If opening for write fails, a read-only handle is tried; if that also fails the handle
		// stays null and the next getInstance call builds a new helper.
		try {
			sqliteDatabase = getWritableDatabase();
			insetSensitives();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				sqliteDatabase = getReadableDatabase();
			} catch (Exception e2) {
				e2.printStackTrace();
			} catch (NoSuchMethodError e2) {
			}
		} catch (NoSuchMethodError e) {
		}

	}

	/**
	 * 创建数据库管理器实例，数据库未打开时重新创建
	 */
	public static synchronized IMMgjDatabaseHelper getInstance() {
		
		// Also rebuilds after closeDB or a failed open, since either leaves the handle null.
		if (databaseHelper == null || sqliteDatabase == null){
			// for sqlite db
			DB_NAME = DeviceUtil.getSensitiveDbName();
			databaseHelper = new IMMgjDatabaseHelper();
		}
		
		return databaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(IMMgjDBConstant.CREATE_SENSITIVES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(IMMgjDBConstant.DROP_VIEW_CONTACTS);
		db.execSQL(IMMgjDBConstant.DROP_TABLE_CONTACTS);
		db.execSQL(IMMgjDBConstant.DROP_TABLE_MESSAGES);
		db.execSQL(IMMgjDBConstant.DROP_TABLE_SENSITIVES);
		db.execSQL(IMMgjDBConstant.CREATE_SENSITIVES_TABLE);
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		try {
			// Cleared first so a later getInstance builds a fresh helper even if closing throws.
			databaseHelper = null;
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
				sqliteDatabase = null;
			}
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insetSensitives(){
		// add default white List 
		if(getSensitiveCount() <= 0 && sqliteDatabase != null){
			String warnStr = "安全提示：你收到的链接有可能存在安全隐患，请谨慎打开";
			Context ctx = IMManager.getInstance().getContext();
			if(ctx != null){
				// The hard-coded text is used only when no Context is available.
				warnStr = ctx.getString(R.string.sensitive_default_word);
			}
			try {
				// The row is kept only if setTransactionSuccessful is reached; endTransaction in
				// finally otherwise rolls it back.
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(IMMgjDBConstant.INSERT_DEFAULT_SENSITIVE_WORDS, new String[]{warnStr});
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqliteDatabase.endTransaction();
			}
		}
	}
	
	public SensitiveMessage getSendSensitiveWords(String str) {
		SensitiveMessage message = getSensitiveWords(IMMgjDBConstant.SELECT_SEND_SENSITIVE, str);
		return message;
	}
	
	public SensitiveMessage getReceiveSensitiveWords(String str) {
		SensitiveMessage message = getSensitiveWords(IMMgjDBConstant.SELECT_RECEIVE_SENSITIVE, str);
		return message;
	}
	
	private SensitiveMessage getSensitiveWords(String statement, String str) {
		SensitiveMessage message = null;
		Cursor cursor = null;
		
		if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(statement) && sqliteDatabase != null){
			try {
				// The single placeholder is bound to "", so desc != '' keeps rows with a non-empty
				// description.
				cursor = sqliteDatabase.rawQuery(statement, new String[]{""});
				while(cursor.moveToNext()){
					String keyAll = cursor.getString(cursor.getColumnIndex("key"));
					// Example: text "Visit EXAMPLE.com" and key "example" fail the plain check but
					// match in lowercase. Rows come in id-descending order, so the newest matching
					// key wins.
					if(!TextUtils.isEmpty(keyAll) && (str.contains(keyAll) 
							|| str.toLowerCase().contains(keyAll.toLowerCase()))){
						message = getSensitiveByCursor(cursor);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(cursor != null)
					cursor.close();
			}
		}
		return message;
	}
	
	private SensitiveMessage getSensitiveByCursor(Cursor cursor){
		SensitiveMessage sMsg = new SensitiveMessage();
		sMsg.setSensitiveId(cursor.getInt(cursor.getColumnIndex("sensitive_id")));
		sMsg.setKey(cursor.getString(cursor.getColumnIndex("key")));
		sMsg.setSendDescription(cursor.getString(cursor.getColumnIndex("send_desc")));
		sMsg.setReceiveDescription(cursor.getString(cursor.getColumnIndex("receive_desc")));
		sMsg.setType(cursor.getInt(cursor.getColumnIndex("type")));
		sMsg.setSid(cursor.getInt(cursor.getColumnIndex("id")));
		return sMsg;
	}
	
	public int getSensitiveMaxId(){
		Cursor cursor = null;
		int count = 0;
		try {
			if(sqliteDatabase != null){
				// Reads the first row of the descending order, which is the largest sensitive_id;
				// an empty table leaves 0.
				cursor = sqliteDatabase.rawQuery(IMMgjDBConstant.SELECT_SENSITIVE_MAX_ID, new String[]{});
				if (cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("sensitive_id"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return count;
	}
	
	public int getSensitiveCount(){
		Cursor cursor = null;
		int count = 0;
		try {
			if(sqliteDatabase != null){
				cursor = sqliteDatabase.rawQuery(IMMgjDBConstant.SELECT_SENSITIVE_COUNT, new String[]{});
				if (cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("total"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return count;
	}
	
	public void addSensitive(SensitiveMessage message){
		if(message != null && sqliteDatabase != null){
			try {
				// No check for an existing key and no UNIQUE constraint, so calling this twice
				// stores duplicates.
				sqliteDatabase.execSQL(IMMgjDBConstant.INSERT_SENSITIVE, new Object[]{
						message.getSensitiveId(), message.getKey(), message.getSendDescription(),
						message.getReceiveDescription(), message.getType()
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void deleteSensitive(SensitiveMessage message){
		if(message != null && sqliteDatabase != null){
			try {
				// Removes every row with this exact key, duplicates included.
				sqliteDatabase.execSQL(IMMgjDBConstant.DELETE_SENSITIVE, new Object[]{
						message.getKey()
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isSensitiveExit(SensitiveMessage message){
		boolean flag = false;
		Cursor cursor = null;
		if(message != null && sqliteDatabase != null){
			try {
				// True when at least one row's key equals the message key exactly.
				cursor = sqliteDatabase.rawQuery(IMMgjDBConstant.SELECT_SENSITIVE, new String[]{message.getKey()});
				if (cursor != null) {
					if(cursor.moveToNext()){
						flag = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(cursor != null)
					cursor.close();
			}
		}
		
		return flag;
	}
}
