/*
 * Holds the server endpoint addresses and in-app jump templates used by the IM code. ApiUrls
 * fields are literals that the compiler inlines into callers. Most SchemeUrls fields are built
 * from MGApp.sApp.getAppScheme() when SchemeUrls is first initialized, so MGApp.sApp must already
 * be set by then, and the scheme is read only once for the life of the class. Templates with %s
 * slots take their values through String.format, while those ending in = take a value by
 * concatenation.
 */
package com.brivazo.im.biz.constants;

import com.bellano.app.MGApp;

/**
 * 存放url相关的常量
 */
public class Urls {
	
	public Urls(){}
	
	public static final class ApiUrls {

		public ApiUrls(){}

		/**
		 * Every ApiUrls value is a complete literal with no format placeholders.
		 */
		public static final String GET_ORDER_INFO_URL = "http://www.shop.example/nmapi/im/v1/goods/getorderinfo";

		/** 群提醒*/
		public static final String SHOW_REMIND_URL = "http://www.shop.example/nmapi/socialchat/v1/remind/showremind";
		public static final String OPEN_REMIND_URL = "http://www.shop.example/nmapi/socialchat/v1/remind/openremind";
		//图片上传
        public static final String IMAGE_UPLOAD_URL = "https://media.shop.example/image/put?appKey=YOUR_APP_KEY";

		/** 获取优惠券信息 */
		public static final String COUPON_INFO_URL = "http://www.shop.example/nmapi/im/v2/promotion/couponInfo";
		//获取优惠券
		public static final String GET_COUPON_URL = "http://www.shop.example/nmapi/im/v2/promotion/getCoupon";
		/** 是否有未完成的订单 */
		public static final String HAS_UNCOMPLETED_ORDERS_URL = "http://www.shop.example/nmapi/im/v1/goods/hasUnCompletedOrders";

		/** 已发布商品列表 */
		public static final String PUBLISHED_ITEMS_URL = "http://www.shop.example/nmapi/im/v2/goods/publishedItems";

		public static final String POST_LIFESTYLE_URL = "http://www.shop.example/nmapi/im/v1/post/lifestyle";

		public static final String FAV_LIFESTYLE_URL = "http://www.shop.example/nmapi/im/v1/fav/lifestyle";

		public static final String FAV_GOODS_URL = "http://www.shop.example/nmapi/im/v1/fav/goods";

		/** 角色认证 */
		public static final String IAUTH_URL = "http://www.shop.example/nmapi/im/v2/auth/iauth";

		public static final String CURRENT_GOODS_URL = "http://www.shop.example/nmapi/im/v1/auth/currentgoodsv3";

		/** 获取买家秀信息 */
		public static final String BUYER_SHOW_URL = "http://www.shop.example/nmapi/im/v1/goods/buyershowv2";

		public static final String GOODS_LIFESTYLE_URL = "http://www.shop.example/nmapi/im/v1/goods/lifestylev2";

		/** 喜欢 */
		public static final String LIKE_URL = "http://www.shop.example/nmapi/im/v1/goods/like";

		/** 取消喜欢 */
		public static final String DEL_LIKE_URL = "http://www.shop.example/nmapi/im/v1/goods/delLike";

		/** 检查商品是否喜欢 */
		public static final String IS_LIKED_URL = "http://www.shop.example/nmapi/im/v1/goods/isLiked";

		public static final String AUTH_DO_URL = "http://www.shop.example/nmapi/im/v1/auth/do";

		public static final String AUTH_LAUNCH_URL = "http://www.shop.example/nmapi/im/v2/auth/launch";

		/** 获取聊天敏感词 */
		public static final String SENSITIVE_WORD_URL = "http://www.shop.example/nmapi/im/v1/sensitiveword/getV2";

        public static final String SENSITIVE_REFUND_ORDER_URL = "http://www.shop.example/nmapi/im/v1/sensitiveword/getrefundorder";

		public static final String MODIFY_USER_COUNTER_URL = "http://www.shop.example/nmapi/im/v1/push/modifyUserCounter";
		
		/** URL白名单 */
		public static final String URL_WHITELIST_URL = "http://www.shop.example/nmapi/im/v1/url/urlwhitelistV2";

        /**获取表情配置	*/
		public static final String GET_EMOTION_URL = "http://www.shop.example/nmapi/im/v1/emotion/getEmotion";

		/** 获取群成员 */
		public static final String SEARCH_GROUP_MEMBER_URL = "http://www.shop.example/nmapi/im/v1/group/searchGroupMember";

        /**获取粉丝 */
        public static final String FANS_LIST_URL = "http://www.shop.example/nmapi/feedstream/v1/index/fanslist";

        //聊天中商品详情请求
        public static final String GOOD_DETAIL_URL="http://www.shop.example/nmapi/im/v1/goods/goodDetail";
	}
	
	public static final class SchemeUrls {

		public SchemeUrls(){}

		/**
		 * DETAIL_URL and SHOW_DETAIL_URL end at iid=, so the item id is concatenated on, as in
		 * DETAIL_URL + "123".
		 */
		public static final String DETAIL_URL 				= MGApp.sApp.getAppScheme() + "://detail?iid=";
		/**
		 * %1s and %2s are minimum widths, not argument indexes, so String.format fills them in
		 * order. An empty argument is padded to a single space.
		 */
		public static final String ORDER_URL 				= MGApp.sApp.getAppScheme() + "://order?orderId=%1s&mStatus=%2s";
        public static final String XD_ORDER_URL 				= MGApp.sApp.getAppScheme() + "://xdorder?orderId=%s";
        public static final String SHOP_URL 				= MGApp.sApp.getAppScheme() + "://shop?shopId=%s";
		public static final String COUPON_LIST_URL 				= MGApp.sApp.getAppScheme() + "://couponlist/coupon";
		public static final String SHOW_DETAIL_URL 			= MGApp.sApp.getAppScheme() + "://showdetail?iid=";
        /**
         * These three use a fixed scheme rather than the app scheme, so they are compile-time
         * constants and do not depend on MGApp.sApp.
         */
        public static final String USER_URL                 = "mgj://user?uid=";
        public static final String NOTIFICATION_URL         = "mgj://notification";
		public static final String LIFESTYLE_DETAIL_URL		= "mgj://lifestyledetail?iid=";
        /**
         * REFUND_DETAIL_URL and TIMELINE_URL below each take one order id through %s, and
         * TIMELINE_URL fixes timelineType at 2.
         */
        public static final String REFUND_DETAIL_URL		= "http://m.shop.example/x6/refund/detail?orderId=%s";

		/** 跳转物流界面 */
		public static final String TIMELINE_URL				= "mgjloader://timeline?timelineType=2&orderId=%s";

		//举报相关
		//举报理由
		public static final String COMPLAIN_REASON_URL		= "http://www.shop.example/antispam_complain_report/reason?appKey=%1s&modelId=%2s&";
		/**
		 * Counting the base template above, the four complaint templates take 2, 5, 6 and 4
		 * arguments in placeholder order. The base one ends with &, so further parameters can be
		 * appended to it directly.
		 */
		public static final String COMPLAIN_REASON_USER_URL	= "http://www.shop.example/antispam_complain_report/reason?appKey=%1s&modelId=%2s&reportUserId=%3s&reportIdCreated=%4s&_did=%5s";
		public static final String COMPLAIN_REASON_FULL_URL	= "http://www.shop.example/antispam_complain_report/reason?appKey=%1s&modelId=%2s&reportId=%3s&reportUserId=%4s&reportIdCreated=%5s&_did=%6s";
		public static final String COMPLAIN_REASON_SHORT_URL= "http://www.shop.example/antispam_complain_report/reason?appKey=%1s&modelId=%2s&reportUserId=%3s&_did=%4s";

	}
}
