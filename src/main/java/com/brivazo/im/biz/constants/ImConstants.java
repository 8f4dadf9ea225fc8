/*
 * Collects IM constants in nested holder classes with no state or logic: group flow keys, request
 * parameter names, activity extras and request codes, forwarded-message keys and message-body
 * keys. Several string keys repeat or nearly repeat across these sets. A key's exact spelling and
 * case, not its field name, decides which map entry it reads or writes.
 */
package com.brivazo.im.biz.constants;

/**
 * IM的常量
 */
public class ImConstants {

	public ImConstants(){}

	public static final class GroupKeys {

		public GroupKeys(){}

		//状态码
		public static final int CODE_0 = 0;
		/**
		 * Status codes skip 3 to 9, running 0, 1, 2 and then 10, 11, 12.
		 */
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;
		public static final int CODE_10 = 10;
		public static final int CODE_11 = 11;
		public static final int CODE_12 = 12;

		//群创建的key
		public static final String BUNDLE_CREATE_GROUP_KEY = "BUNDLE_CREATE_GROUP_KEY";
		/**
		 * Each of these group keys is equal to its own field name.
		 */
		public static final String CREATE_GROUP_DATA = "CREATE_GROUP_DATA";
		public static final String GROUP_OWNER_USER = "GROUP_OWNER_USER";
		public static final String CREATE_GROUP_APPLY_ADD_GROUP ="CREATE_GROUP_APPLY_ADD_GROUP";

		public static final String GROUP_ID = "GROUP_ID";
		public static final String SPONSOR_ID = "SPONSOR_ID";
		public static final String USER_ID = "USER_ID";
		public static final String INVITE_TIME = "INVITE_TIME";

		public static final String JOIN_GROUP = "joinGroup";
	}

	public static final class ParamKeys {

		public ParamKeys(){}

		public static final String GOODS_ID	= "goodsId";

		/**
		 * USER_ID and USER_ID_ALT hold the same string, so both address one map entry.
		 * SHOP_ID_LOWER and SHOP_ID differ only in case, and because string keys are
		 * case-sensitive they address two separate entries.
		 */
		public static final String USER_ID 	= "userId";
		public static final String SHOP_ID_LOWER = "shopid";
		public static final String BID		= "bid";

		public static final String TYPE		= "type";
		public static final String IID	= "iid";
		public static final String SHOP_ID	= "shopId";
		public static final String USER_ID_ALT		= "userId";
		public static final String GROUP_ID		= "groupId";
	}

	public static final class ActivityKeys {

		public ActivityKeys(){}

        public static final String IS_FROM_CONTACT_ACTIVITY	= "IS_FROM_CONTACT_ACTIVITY";

        public static final String IS_FROM_SHARE_CONTACT_ACTIVITY = "IS_FROM_SHARE_CONTACT_ACTIVITY";

        public static final String SESSION_INFO ="session_info";

        public static final String IS_SEND_LIKE = "IS_SEND_LIKE";
        public final static String MY_RELEASE_LIKE_RETURN = "MY_RELEASE_LIKE_RETURN";
        public static final String GROUP_NAME = "groupName";

        /**
         * This key is spelled groupID with a capital ID, so it does not match ParamKeys.GROUP_ID,
         * which is groupId.
         */
        public static final String GROUP_ID_VALUE	= "groupID";

        /**
         * These request codes differ from each other and from ChatConfig's 101 and 107, so a
         * result handler can tell them apart by value.
         */
        public static final int REQUEST_CODE_3 = 3;
        public static final int REQUEST_CODE_4 = 4;
        public static final int REQUEST_CODE_5 = 5;
        public static final int REQUEST_CODE_7 = 7;
        public static final int REQUEST_CODE_8 = 8;
        public static final int REQUEST_CODE_3023 = 3023;
	}

	/**
	 * 传递key对应的常量
	 */
	public static final class TransmitKeys {

		public TransmitKeys(){}

		/**
		 * 转发的消息
		 */
		public static final String TRANSMIT_MSG = "transmit_msg";
        /**
         * 是否是转发消息
         */
        public static final String IS_TRANSMIT = "is_transmit";
	}

	/**
	 * 消息体常量
	 */
	public static final class MessageConstants {

		public MessageConstants(){}

		/**
		 * 消息类型对应的key
		 */
		public static final String TYPE = "type";

		public static final int MODE_ZERO = 0;
		public static final int MODE_ONE = 1;
		public static final int MODE_TWO = 2;

        public static final String CONTENT = "content";
	}
}
