/*
 * Holds fixed string keys and int codes in nested holder classes, one per feature: chat, jump
 * parameters, content preview, image preview and groups. Every field is a compile-time constant,
 * so readers get it as a literal and no state is shared. Each constructor only names the
 * BreakPreverified class literal inside a catch-all block.
 */
package com.brivazo.im.biz.config;

import com.brivazo.hotpatch.BreakPreverified;

public class BundleConstant {
	/**
	 * Chat keys and int codes. Its ints are 3 through 8 and 3023, all distinct. None of them
	 * equals a GroupParams int (0 to 2 and 10 to 12), so codes from both classes can be compared
	 * in one place without collision.
	 */
	public static final class MessageParams{
		/*
		 * chat界面的参数项
		 */
		/**聊天界面相关信息**/
		public static final String INTENT_SESSION_INFO = "session_info"; 
		/**SendLikeActivity 聊天界面跳转之后, **/
		public static final String IS_FROM_CONTACT_ACTIVITY = "IS_FROM_CONTACT_ACTIVITY"; 
		/**
		 * Like IS_FROM_CONTACT_ACTIVITY above, these three keys each equal their own constant
		 * name.
		 */
		public static final String IS_FROM_SHARE_CONTACT_ACTIVITY = "IS_FROM_SHARE_CONTACT_ACTIVITY"; 
		public static final String IS_SEND_LIKE = "IS_SEND_LIKE"; 
		public static final String MY_RELEASE_LIKE_RETURN = "MY_RELEASE_LIKE_RETURN"; 

		/**请求打开系统相机**/
		public final static int CAMERA_WITH_DATA = 3023 ;
		
		/**请求打开相册返回数据**/
		public static final int ALBUM_BACK_DATA = 5;
		
		/**创建联系人、群主页面相互跳转**/
		public static final String EXTRA_GROUP_NAME = "groupName";
		/**
		 * EXTRA_GROUP_ID is groupID, with a capital D. MgjJumpParams.URI_PARAM_GROUPID is groupId.
		 * A case-sensitive lookup treats them as two different keys.
		 */
		public static final String EXTRA_GROUP_ID = "groupID";
		public static final int SEND_JOIN_GROUP_WITH_DATA = 7;
		public static final int GROUP_MANAGER_BACK_DATA = 8;
		public static final int GROUP_QUIT_BACK_DATA = 6;

		/**拍完照后返回来预览图片的返回数据**/
		public static final int ALBUM_PREVIEW_BACK = 3;
		
		/**从相册选择大图预览后，发送返回结果带回数据**/
		public static final int SEND_GOODS = 4;

		/**
		 * Referencing BreakPreverified.class ties this class to a class from the hotpatch package.
		 * If that class cannot be resolved, the Throwable is caught and dropped, so construction
		 * still succeeds.
		 */
		public MessageParams() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
	
	/**
	 * Parameter name strings. Both USERID entries are the text userId. The two SHOPID entries
	 * differ only in case, shopid against shopId, which a case-sensitive lookup sees as distinct
	 * names.
	 */
	public static final class MgjJumpParams{
		public static final String URI_PARAM_CHAT_GOODID  = "goodsId";
		public static final String URI_PARAM_CHAT_BID     = "bid";
		public static final String URI_PARAM_CHAT_USERID  = "userId";
		public static final String URI_PARAM_CHAT_SHOPID  = "shopid";
		
		public static final String URI_PARAM_SHARE_IID = "iid";
		public static final String URI_PARAM_SHARE_TYPE = "type";
		public static final String URI_PARAM_SHARE_USERID = "userId";
		public static final String URI_PARAM_SHARE_SHOPID = "shopId";
		
		public static final String URI_PARAM_GROUPID = "groupId";

		public MgjJumpParams() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
	
	/**
	 * The three PREVIEW_TYPE codes run 0 to 2 with no gap, so a new kind would naturally take 3.
	 */
	public static final class PreviewParams{
		public static final String PREVIEW_CONTENT_TYPE = "type";
		public static final String PREVIEW_TEXT_CONTENT = "content";
		public static final int PREVIEW_TYPE_TEXT = 0;
		public static final int PREVIEW_TYPE_EMOTION_IMAGE = 1;
		public static final int PREVIEW_TYPE_EMOTION_GIF = 2;

		public PreviewParams() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
	
	/**
	 * Each of its four keys equals its own constant name.
	 */
	public static final class PreviewImageParams{
		public static final String CONTACT_FROM_PAGE = "CONTACT_FROM_PAGE";
		public static final String CONTACT_FROM_PREVIEW = "CONTACT_FROM_PREVIEW";
		public static final String CONTACT_FROM_SHARE = "CONTACT_FROM_SHARE";
		public static final String CUR_IMAGE_MESSAGE = "CUR_IMAGE_MESSAGE";

		public PreviewImageParams() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
	
	/**
	 * CREATE_GROUP_USER holds the text CREATE_GROUP_DATA, not its own name, and APPLY_ADD_GROUP
	 * also carries a CREATE_GROUP_ prefix. Lookups must therefore go through the constants rather
	 * than a name typed by hand.
	 */
	public static final class GroupParams{
		/*
		 * 创建群主页面跳转
		 */
		public static final String CREATE_GROUP_USER = "CREATE_GROUP_DATA";
		public static final String APPLY_ADD_GROUP = "CREATE_GROUP_APPLY_ADD_GROUP";
		public static final String GROUP_OWNER_USER = "GROUP_OWNER_USER";
		public static final String BUNDLE_CREATE_GROUP_KEY = "BUNDLE_CREATE_GROUP_KEY";
		public static final int CREATE_GROUP_ADD_MEMBER_BACK_DATA = 10;
		
		/**群管理界面的返回值**/
		public static final int GROUP_MANAGE_ADD_MEMBER_BACK_DATA = 11;
		public static final int GROUP_MANAGE_SETTING_BACK_DATA = 12;
		
		
		public static final String GROUP_INTRODUCE_JOIN_GROUP = "joinGroup";
		public static final String GROUP_INTRODUCE_GROUP_ID = "GROUP_ID";
		public static final String GROUP_INTRODUCE_SPONSOR_ID = "SPONSOR_ID";
		public static final String GROUP_INTRODUCE_USER_ID = "USER_ID";
		public static final String GROUP_INTRODUCE_INVITE_TIME = "INVITE_TIME";
		
		/**
		 * 群详情界面查看群商品详情后返回刷新数据
		 */
		public static final int GROUP_SETTING_ACTIVITY_RESULT = 0;
		/**
		 * 用户被管理员踢，或者用户自己主动退出群后，返回到聊天列表
		 */
		public static final int GROUP_MEMBER_CHANGED_ACTIVITY_RESULT = 1;
		public static final int GROUP_MEMBER_APPLY_RESULT = 2;

		public GroupParams() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}

	/**
	 * The outer holder runs the same guarded class-literal reference as the nested ones. None of
	 * these constructors reads or writes a field.
	 */
	public BundleConstant() {
		try {
			Class<BreakPreverified> c = BreakPreverified.class;
		} catch (Throwable e) {}
	}
	
}
