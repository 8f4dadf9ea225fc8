/*
 * SQL text and the schema version for a local SQLite store of sensitive words, kept in one table,
 * sensitivesV2. The statements cover creating and dropping that table, looking rows up by key,
 * reading the highest sensitive_id and the row count, and listing rows for the send or receive
 * side. They also insert or delete a row and seed one default row. Drop statements for contacts,
 * contacts_view and messages are run together with the sensitive-table drop when the schema
 * version changes.
 */
package com.brivazo.im.nova.data;

import com.brivazo.hotpatch.BreakPreverified;

public class IMMgjDBConstant {
	// 本地数据库
	public static final int DB_VERSION = 4000;

	// 敏感词表
	public static final String CREATE_SENSITIVES_TABLE = "CREATE TABLE IF NOT EXISTS sensitivesV2 (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, sensitive_id INTEGER NOT NULL, key VARCHAR(128) NOT NULL, send_desc VARCHAR(512), receive_desc VARCHAR(512), type INTEGER NOT NULL DEFAULT 0);";
	public static final String DROP_TABLE_CONTACTS = "DROP TABLE IF EXISTS contacts";
	public static final String DROP_VIEW_CONTACTS = "DROP VIEW IF EXISTS contacts_view";
	public static final String DROP_TABLE_MESSAGES = "DROP TABLE IF EXISTS messages";
	public static final String DROP_TABLE_SENSITIVES = "DROP TABLE IF EXISTS sensitivesV2";
	public static final String SELECT_SENSITIVE = "SELECT * FROM sensitivesV2 WHERE `key` = ?";
	public static final String SELECT_SENSITIVE_MAX_ID = "SELECT sensitive_id FROM sensitivesV2 ORDER BY sensitive_id DESC  limit 0,1 ";
	public static final String SELECT_SENSITIVE_COUNT = "SELECT COUNT(*) AS total FROM sensitivesV2";
	/**
	 * One bind argument; when bound to "", rows with a non-empty send_desc or type 1 come back,
	 * newest id first. A NULL send_desc makes the comparison NULL, so such rows appear only
	 * through type = 1.
	 */
	public static final String SELECT_SEND_SENSITIVE = "SELECT * FROM sensitivesV2 WHERE `send_desc` != ? OR `type` = 1 ORDER BY id DESC";
	public static final String SELECT_RECEIVE_SENSITIVE = "SELECT * FROM sensitivesV2 WHERE `receive_desc` != ? ORDER BY id DESC";
	public static final String INSERT_SENSITIVE = "INSERT INTO sensitivesV2(`sensitive_id`,`key`,`send_desc`,`receive_desc`,`type`) VALUES(?,?,?,?,?)";
	public static final String DELETE_SENSITIVE = "DELETE FROM sensitivesV2 WHERE `key` = ?";
	/**
	 * The default row has sensitive_id 0, an empty send_desc and type 0, so only the receive query
	 * can return it; receive_desc is bound at insert time.
	 */
	public static final String INSERT_DEFAULT_SENSITIVE_WORDS = "INSERT INTO sensitivesV2(`sensitive_id`,`key`,`send_desc`,`receive_desc`, `type`) VALUES(0,\"NOT_IN_WHITE_LIST\",\"\",?,0)";

	public IMMgjDBConstant() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}
}
