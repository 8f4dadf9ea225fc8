/*
 * Holds IM-wide int, float and String constants in nested static holder classes, one group each
 * for status codes, view modes, key strings, save directory names, limits, data types, chat
 * settings and image size suffixes. None of these classes keeps state or runs logic. Every field
 * is a static final primitive or String literal, so the compiler copies its value into each
 * calling class, and callers keep the old value until they are recompiled.
 */
package com.brivazo.im.biz.constants;

/**
 * 存放IM使用的常量
 */
public class AppConstants {
	
	public AppConstants(){}

	/**
	 * 状态码
	 */
	public static final class StatusCodes {

		public StatusCodes(){}

		/**
		 * The four states run 0 to 3 with no gap, and callers compare raw ints against them, so
		 * renumbering one changes every such comparison.
		 */
		public static final int STATE_0 = 0;
		public static final int STATE_1 = 1;
		public static final int STATE_2 = 2;
		public static final int STATE_3 = 3;
	}
	
	/**
	 * 显示模式
	 */
	public static final class ViewModes {

		public ViewModes(){}

		/**
		 * Mode values skip 2, so an input of 2 matches none of these constants.
		 */
		public static final int MODE_0 = 0;
		public static final int MODE_1 = 1;
		public static final int MODE_3 = 3;
		public static final int MODE_4 = 4;
	}
	
	public static final class ApiKeys {

		public ApiKeys(){}

		public static final String APP_KEY_1 		= "YOUR_APP_KEY_1";
		public static final String APP_KEY_2 		= "YOUR_APP_KEY_2";
		public static final String APP_KEY_3 		= "YOUR_APP_KEY_3";
		public static final String APP_KEY_4 		= "YOUR_APP_KEY_4";
	}
	
	public static final class CryptoConfig {

		public CryptoConfig(){}

		public static final String SIGN_KEY 		= "YOUR_SIGN_KEY";
		public static final String VERSION_4		= "4";
        public static final String VERSION_5		= "5";
        public static final String VERSION_6		= "6";
	}

	public static final class EditKeys {

		public EditKeys(){}

		/**
		 * The prefix ends in an underscore, so appended text needs no separator of its own: the
		 * prefix plus "42" gives im_edit_text_42.
		 */
		public static final String SAVE_NAME_KEY = "im_msg_edit_str_save_name";
		public static final String EDIT_TEXT_PREFIX = "im_edit_text_";
	}

	public static final class SavePaths {

		public SavePaths(){}

		/**
		 * Each value is a bare directory name with no separator, so building a nested path means
		 * joining them with File.separator.
		 */
		public static final String IM_SAVE_PATH	= "MGJ-IM";
		public static final String IMAGES_DIR	= "images";
		public static final String AUDIO_DIR	= "audio";
		
	}
	
	public static final class LimitConfig {

		public LimitConfig(){}

		public static final int LIMIT_50	= 50;

		public static final int LIMIT_7		= 7;

		public static final int LIMIT_15	= 15;
	}
	
	public static final class DataTypes {

		public DataTypes(){}

		public static final int TYPE_1	= 1;
		
		public static final int TYPE_2	= 2;
		
		public static final int TYPE_3	= 3;
		
		public static final int TYPE_4	= 4;
		
		/**
		 * Type values skip 5 and jump from 4 to 6.
		 */
		public static final int TYPE_6 	= 6;
	}

    /**
     * 聊天中常用的一些常量
     */
    public static final class ChatConfig {

        public ChatConfig(){}

        /**
         * A String.format pattern that takes an int for %d and a String for %s. The tag is
         * inserted as-is, so it must contain no double quote for the result to stay valid JSON.
         */
        public static final String EMOTION_TAG_FORMAT = "{\"emotionGroup\":%d, \"emotionTag\":\"%s\"}";

        public static final String DEFAULT_SHARE_IMG =
                "http://s7.shopcdn.example/pic/141028/7ycvj_ieygcojzgu3tayzsmqytambqmmyde_120x120.png";

        public static final String DEFAULT_AUDIO_SUFFIX	= ".spx";
        public static final String JPG_SUFFIX			= ".jpg";

        /** 选择的图片大小上限 */
        public static final int MAX_WIDTH	= 300;
        public static final int MAX_HEIGHT	= 200;

        public static final float DEFAULT_RATIO	= 60f;

        /** 获取聊天记录的每页数量 */
        public static final int PAGE_SIZE = 23;

        public static final int MAX_IMAGE_COUNT = 9;

        /** 选择图片默认的选择张数 */
        public static final int MAX_SELECT_COUNT = 8;

        /** 请求码 */
        public static final int REQUEST_CODE_101 = 101;
        public static final int REQUEST_CODE_107 = 107;
    }

    /**
     * 获取图片时使用的大小
     */
    public static final class ImageSizes {

        public ImageSizes(){}

        /**
         * Each suffix carries its own .jpg extension, so appending one to the base name abc gives
         * abc_100x100.jpg.
         */
        public static final String SUFFIX_100	= "_100x100.jpg";
        public static final String SUFFIX_200	= "_200x200.jpg";

        public static final int WIDTH_160		= 160;
        public static final int HEIGHT_160		= 160;
    }
}
