/*
 * Defines the SQLite database name, the schema version and, for three tables, their column names
 * and the CREATE TABLE statements built from them. Every statement uses IF NOT EXISTS, so running
 * it against a database that already has the table does nothing. The migration class reuses these
 * constants and statements when it upgrades an older database, so the version here and the upgrade
 * cases there have to change together.
 */
package com.brivazo.transformer.sticker;

/**
 * Description: 贴纸数据库设置约束
 * v3版:修改sticker表结构，添加使用记录表
 * v4版:修改sticker表结构，添加默认文字、最大化拉伸
 */
public class StickerDbContract {
    static final String DATABASE_NAME = "sticker_db";

    static final String COLUMN_ID = "_id";

    /**
     * The migration handles old versions 1 to 3 and target versions 2 to 4; raising this number
     * needs matching cases in onUpgrade.
     */
    static final int VERSION = 4;

    /**
     * 贴纸表
     */
    static class StickerTable {

        public static final String TABLE_NAME = "sticker";

        public static final String STICKER_ID = "stickerId";
        public static final String STICKER_TYPE = "stickerType";
        public static final String NAME = "name";
        public static final String IMG = "img";
        public static final String IMG_IN_LOCAL = "imgInLocal";
        public static final String THUMB = "thumb";
        public static final String CONTENT_INSET = "contentInset";
        public static final String TEXT_COLOR = "textColor";
        public static final String MAX_TEXT_SIZE = "maxTextSize";
        public static final String MIN_TEXT_SIZE = "minTextSize";
        public static final String DEFAULT_TEXT = "defaultText";
        public static final String DEFAULT_TEXT_SIZE = "defaultTextSize";
        public static final String STRETCH_INSET = "stretchInset";


        /**
         * stickerId, name, img, thumb and createTime are NOT NULL with no default, so every insert
         * must supply them; stickerType falls back to 0. CREATE_TIME is read before its
         * declaration through the qualified name. This works because it is a compile-time constant
         * that gets inlined, so its value is set here rather than null.
         */
        public static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append(" (")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(STICKER_ID).append(" INTEGER NOT NULL, ")
                .append(STICKER_TYPE + " INTEGER DEFAULT 0, ")
                .append(NAME).append(" TEXT NOT NULL, ")
                .append(IMG).append(" TEXT NOT NULL, ")
                .append(IMG_IN_LOCAL).append(" TEXT, ")
                .append(THUMB).append(" TEXT NOT NULL, ")
                .append(CONTENT_INSET + " TEXT, ")
                .append(TEXT_COLOR + " TEXT, ")
                .append(MAX_TEXT_SIZE + " INTEGER, ")
                .append(MIN_TEXT_SIZE + " INTEGER, ")
                .append(DEFAULT_TEXT + " TEXT, ")
                .append(DEFAULT_TEXT_SIZE + " INTEGER, ")
                .append(STRETCH_INSET + " TEXT, ")
                .append(StickerTable.CREATE_TIME).append(" TEXT NOT NULL")
                .append(");")
                .toString();

        public static final String CREATE_TIME = "createTime";
    }

    /**
     * 贴纸使用状态记录表
     */
    static class StickerCategoryUseTable {
        public static final String TABLE_NAME = "stickerCategoryUse";
        public static final String SUB_CATEGORY_ID = "subCategoryId";
        public static final String CATEGORY_ID = "categoryId";
        public static final String HAS_NEW = "hasNew";
        public static final String IS_HOT = "isHot";
        public static final String NEED_LOGIN = "needLogin";
        public static final String USE_COUNT = "useCount";
        public static final String CATEGORY_IMAGE = "categoryImage";

        public static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append(" (")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(SUB_CATEGORY_ID + " INTEGER NOT NULL, ")
                .append(HAS_NEW + " INTEGER NOT NULL, ")
                .append(IS_HOT + " INTEGER NOT NULL, ")
                .append(CATEGORY_ID + " INTEGER NOT NULL, ")
                .append(NEED_LOGIN + " INTEGER NOT NULL, ")
                .append(USE_COUNT + " INTEGER DEFAULT 0, ")
                .append(CATEGORY_IMAGE).append(" TEXT NOT NULL")
                .append(");")
                .toString();
    }

    /**
     * All four data columns are required. Rows are keyed only by the autoincrement _id, so the
     * schema itself does not stop two rows from having the same userID and stickerId.
     */
    static class UseRecordTable {
        public static final String TABLE_NAME = "useRecord";
        public static final String USER_ID = "userID";
        public static final String STICKER_ID = "stickerId";
        public static final String USE_COUNT = "useCount";
        public static final String LAST_USE_TIME = "lastUseTime";

        public static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append(" (")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(USER_ID + " TEXT NOT NULL, ")
                .append(STICKER_ID + " INTEGER NOT NULL, ")
                .append(USE_COUNT + " INTEGER NOT NULL, ")
                .append(LAST_USE_TIME).append(" TEXT NOT NULL")
                .append(");")
                .toString();
    }


}
