/*
 * Holds chat type codes as int constants in stateless holder classes, with extra-type and
 * reply-type codes nested under MessageTypes. Callers reach them by the full nested path, such as
 * ChatTypes.MessageTypes.ReplyTypes.CODE_22.
 */
package com.brivazo.im.biz.constants;

/**
 * 聊天类型的常量
 */
public class ChatTypes {

	public ChatTypes(){}

	public static final class ChatTypeCodes{

		public ChatTypeCodes(){}

		/**
		 * The codes skip 5 and 9, so neither value matches a constant here.
		 */
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;
		public static final int CODE_3 = 3;
		public static final int CODE_4 = 4;
        public static final int CODE_6 = 6;
		public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
	}

	public static final class MessageTypes {

		public MessageTypes(){}

		public static final class ExtraTypes {
			public ExtraTypes() {}

			public static final int CODE_2 = 2;
			public static final int CODE_3 = 3;
			public static final int CODE_4 = 4;
			public static final int CODE_5 = 5;
			public static final int CODE_6 = 6;
			public static final int CODE_11 = 11;
		}
		public static final class ReplyTypes {

			public ReplyTypes() {
			}

			/**
			 * Reply codes 22 to 25 share no value with the extra-type codes, which run from 2 to
			 * 11.
			 */
			public static final int CODE_22 = 22;
			public static final int CODE_23 = 23;
			public static final int CODE_24 = 24;
			public static final int CODE_25 = 25;
		}

	}
}
