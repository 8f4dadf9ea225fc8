/*
 * Holds the names and schema for the local sticker SQLite database: its file name, version number,
 * and three tables. Each nested class lists one table's column names next to the CREATE statement
 * built from them, so queries elsewhere can refer to these constants instead of literal strings.
 * Every statement uses CREATE TABLE IF NOT EXISTS, so running it against an existing table changes
 * nothing; editing a column here does not alter a table already created.
 */
package com.brivazo.transformer.utils.manager;

public class StickerDBDefinition {
	static final String DATABASE_NAME = "sticker_db";
	static final int VERSION = 4;
	/**
	 * Shared autoincrement primary key column used by all three tables.
	 */
	static final String COLUMN_ID = "_id";
	/**
	 * Per-user usage record for a sticker: how often it was used and when.
	 */
	static class TableUseRecord {
		public static final String TABLE = "useRecord";
		public static final String COLUMN_USER_ID = "userID";
		public static final String COLUMN_STICKER_ID = "stickerId";
		public static final String COLUMN_USE_COUNT = "useCount";
		public static final String COLUMN_LAST_USE_TIME = "lastUseTime";
		/**
		 * Every column except the key is NOT NULL, so each insert must supply userID, stickerId,
		 * useCount and lastUseTime, the last stored as TEXT.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" 
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_USER_ID + " TEXT NOT NULL, "
				+ COLUMN_STICKER_ID + " INTEGER NOT NULL, "
				+ COLUMN_USE_COUNT + " INTEGER NOT NULL, "
				+ COLUMN_LAST_USE_TIME + " TEXT NOT NULL);";
	}
	
	static class TableSticker {
		public static final String TABLE = "sticker";
		/**
		 * Same column name as in the use-record table, which lets rows in the two tables be
		 * matched on it.
		 */
		public static final String COLUMN_STICKER_ID = "stickerId";
		public static final String COLUMN_STICKER_NAME = "name";
		public static final String COLUMN_IMG = "img";
		public static final String COLUMN_IMG_LOCAL = "imgInLocal";
		public static final String COLUMN_THUMB = "thumb";
		public static final String COLUMN_STICKER_CONTENT_INSET = "contentInset";
		public static final String COLUMN_STICKER_TEXT_COLOR = "textColor";
		public static final String COLUMN_STICKER_MAX_TEXT_SIZE = "maxTextSize";
		public static final String COLUMN_STICKER_MIN_TEXT_SIZE = "minTextSize";
		public static final String COLUMN_TEXTSTICKER_DEFAULT_TEXT = "defaultText";
		public static final String COLUMN_TEXTSTICKER_DEFAULT_TEXT_SIZE = "defaultTextSize";
		public static final String COLUMN_TEXTSTICKER_STRETCH_INSET = "stretchInset";
		public static final String COLUMN_CREATE_TIME = "createTime";
		public static final String COLUMN_STICKER_TYPE = "stickerType";
		/**
		 * Only stickerId, name, img, thumb and createTime are required; stickerType falls back to
		 * 0, and the inset, colour, size and default-text columns may be left null.
		 */
		public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" 
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_STICKER_ID + " INTEGER NOT NULL, "
				+ COLUMN_STICKER_TYPE + " INTEGER DEFAULT 0, " 
				+ COLUMN_STICKER_NAME + " TEXT NOT NULL, "
				+ COLUMN_IMG + " TEXT NOT NULL, "
				+ COLUMN_IMG_LOCAL + " TEXT, "
				+ COLUMN_THUMB + " TEXT NOT NULL, "
				+ COLUMN_STICKER_CONTENT_INSET + " TEXT, "
				+ COLUMN_STICKER_TEXT_COLOR + " TEXT, "
				+ COLUMN_STICKER_MAX_TEXT_SIZE + " INTEGER, "
				+ COLUMN_STICKER_MIN_TEXT_SIZE + " INTEGER, "
				+ COLUMN_TEXTSTICKER_DEFAULT_TEXT + " TEXT, "
				+ COLUMN_TEXTSTICKER_DEFAULT_TEXT_SIZE + " INTEGER, "
				+ COLUMN_TEXTSTICKER_STRETCH_INSET + " TEXT, "
				+ COLUMN_CREATE_TIME + " TEXT NOT NULL);";
	}
	
    static class TableStickerCategory {
        /**
         * Table name ends in "Use" while the class is named for the category.
         */
        public static final String TABLE = "stickerCategoryUse";
        public static final String COLUMN_SUB_CATEGORY_ID = "subCategoryId";
        public static final String COLUMN_HAS_NEW = "hasNew";
        public static final String COLUMN_IS_HOT = "isHot";
        public static final String COLUMN_CATEGORY_ID = "categoryId";
        public static final String COLUMN_NEED_LOGIN = "needLogin";
        /**
         * Reuses the column name "useCount" from the use-record table, but in a different table.
         */
        public static final String COLUMN_SUB_CATEGORY_USE_COUNT = "useCount";
        public static final String COLUMN_SUB_CATEGORY_IMAGE = "categoryImage";
        /**
         * hasNew, isHot and needLogin are INTEGER columns because SQLite has no boolean type;
         * useCount defaults to 0 when omitted.
         */
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SUB_CATEGORY_ID + " INTEGER NOT NULL, "
                + COLUMN_HAS_NEW + " INTEGER NOT NULL, "
                + COLUMN_IS_HOT + " INTEGER NOT NULL, "
                + COLUMN_CATEGORY_ID + " INTEGER NOT NULL, "
                + COLUMN_NEED_LOGIN + " INTEGER NOT NULL, "
                + COLUMN_SUB_CATEGORY_USE_COUNT + " INTEGER DEFAULT 0, "
                + COLUMN_SUB_CATEGORY_IMAGE + " TEXT NOT NULL);";
    }
	
}
