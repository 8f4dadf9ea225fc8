/*
 * Two groups of fixed strings. URI holds jump addresses, some built by concatenation and some by
 * String.format. URL holds network endpoints, none with a placeholder or query string. Nothing
 * here builds or sends a request; callers supply every value. Each constructor only names the
 * BreakPreverified class literal inside a catch-all block.
 */
package com.brivazo.im.biz.config;

import com.brivazo.hotpatch.BreakPreverified;

public class URLConstant {
    //协议类型
    public static final class URI {
    	/**
    	 * 用户中心
    	 */
        public final static String USER_DETAIL_URI = "mgj://user?uid=";
        
        /**
         * 商品ID拼接再返回字符串
         */
        public final static String ITEM_GOODS_DETAIL_URI = "mgj://detail?iid=";
        
        /**
         * 穿衣搭配详情
         */
        public final static String ITEM_LIFESTYLE_DETAIL_URI = "mgj://lifestyledetail?iid=";

        /**
         * 买家秀详情
         */
        public final static String ITEM_SHOW_DETAIL_URI = "mgj://showdetail?iid=";
        
        /**
         * 卖家时间轴中订单详情：
         * 1.扭蛋：	"mgj://xdorder?orderId=%s"
         * 2.正常团：	"mgj://order?orderId=%1s&mStatus=%2s"
         * 3.退款详情：	"http://m.mall.example/x6/refund/detail?orderId=%s"
         * orderId
         */
        public final static String ORDER_DETAIL_URI = "mgj://order?orderId=%1s&mStatus=%2s";

        /**
         * Ends in a slash and has no placeholder. The detail addresses above end in an equals
         * sign, so an id is concatenated directly onto them. Those with %s are filled by
         * String.format instead; for example, SHOP_URI formatted with 12 ends in shopId=12.
         */
        public final static String ORDER_LIST_URI = "mgj://orderlist/";

        /**
         * One %s, so String.format takes a single argument, the order id. ORDER_DETAIL_URI above
         * has two placeholders, filled in argument order: orderId, then mStatus. REPORT_DETAIL_URI
         * has five, filled as type, style, reportId, objectId and msgTime.
         */
        public final static String ORDER_XD_DETAIL_URI = "mgj://xdorder?orderId=%s";

        /**
         * 退款详情--跳转
         */
        public final static String REFUND_DETAIL_URL = "http://m.mall.example/x6/refund/detail?orderId=%s";

        /**
         * 销售权益
         */
        public final static String RIGHTS_DETAIL_URI = "mgjloader://timeline?timelineType=2&orderId=%s" ;
        
        /**
         * 优惠券URI
         */
        public final static String COUPNON_DETAIL_URI = "mgjclient://couponlist/coupon";

        /**
         * 搜索好友
         */
        public final static String SEARCH_FRIEND_URI = "mgj://searchfriends";
        
        /**
         * 店铺页跳转
         */
        public final static String SHOP_URI = "mgj://shop?shopId=%s";
        
        /**
         * 通知页跳转
         */
        public final static String CONTACT_PUSH_URI = "mgj://notification"; 

        /**
         * 举报详情对应的URI
         */
        public final static String REPORT_DETAIL_URI = "http://www.mall.example/mage/complain?type=%1s&style=%2s&reportId=%3s&objectId=%4s&msgTime=%5s";

        /**
         * Guarded BreakPreverified reference only; no field is touched.
         */
        public URI() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        
    }
    
    //URL链接
    public static final class URL {
    	
    	/**
    	 * H5校验用户登陆，
             * 由于mtoken 可能存在过期的情况，
             * 在校验一次，如果用户可以登陆成功session 是可以成功handshake
    	 */
        public static final String AUTH_HOST = "https://www.mall.example/nmapi/user/v6/account/login"; 
    	
        /**
		 * 获取白名单Host
		 */
    	public final static String REQUEST_WHITE_LIST_HOST = "http://www.mall.example/nmapi/im/v1/url/urlwhitelistV2";
        /**
         * Like every endpoint in URL, this is a complete address with no query string and no
         * placeholder, so nothing here is filled in with String.format.
         */
        public final static String REQUEST_SENSITIVE = "http://www.mall.example/nmapi/im/v1/sensitiveword/getV2";
		
		/**
		 * 商品详情host, 目前买家&卖家都调这个接口
		 */
    	public final static String GOODS_DETAIL_HOST = "http://www.mall.example/nmapi/im/v1/auth/currentgoodsv3";
        
        /**
		 * 卖家查询最新商品信息Host
		 */
        public final static String GROUP_GOODS_DETAIL_HOST = "http://www.mall.example/nmapi/im/v1/goods/goodDetail"; 
    	
        /**
		 * 转换Token 
		 */
    	public final static String CONVERT_TOKEN_HOST = "https://www.mall.example/nmapi/im/v2/auth/iauth";
    	
    	
    	/**
    	 * 上传图片 
    	 */
        public final static String UPLOAD_IMAGE_HOST = "http://www.mall.example/xmapi/system/v1/image/uploadimage";
        
        /**
         * 最新的订单商品获取
         */
        public final static String ORDER_GOODS_LIST_HOST = "http://www.mall.example/nmapi/im/v1/goods/getorderinfo";
        
        /**
		 * 详情接口 商品接口
		 */
		public final static String LIFE_STYLE_DETAIL_HOST = "http://www.mall.example/nmapi/im/v1/goods/lifestylev2";
		
		/**
		 * Shares its path prefix with LIFE_STYLE_DETAIL_HOST; the two differ only in the last
		 * segment.
		 */
		public final static String BUY_SHOW_DETAIL_HOST = "http://www.mall.example/nmapi/im/v1/goods/buyershowv2";
		
		/**
		 * 用户中心(粉丝列表)
		 */
		public final static String FANS_USER_LIST_HOST = "http://www.mall.example/nmapi/feedstream/v1/index/fanslist";
		
		/**
		 * 群成员列表
         */
        public final static String ORDER_USER_LIST_HOST = "http://www.mall.example/nmapi/im/v1/group/searchGroupMember";

        /**
		 * 表情配置
		 */
		public final static String EMOJI_CONFIG_HOST = "http://www.mall.example/nmapi/im/v1/emotion/getEmotion";
		
        /**
		 * 判断之前卖家是否存在未完成订单
		 */
        public final static String CHECK_UNCOMPLETE_ORDER_HOST = "http://www.mall.example/nmapi/im/v1/goods/hasUnCompletedOrders";

		/**
		 * 优惠券详情
		 */
		public final static String COUPON_DETAIL_HOST = "http://www.mall.example/nmapi/im/v2/promotion/couponInfo";
		
		/**
		 * 领取优惠券
		 */
		public final static String COUPON_GET_HOST = "http://www.mall.example/nmapi/im/v2/promotion/getCoupon";
		
		//------------我发布的接口-------------------------------//
		
		/**
		 * 获取我的发布商品列表
		 */
		public final static String REQUEST_MY_RELEASE_GOODS_LIST_URL = "http://www.mall.example/nmapi/im/v2/goods/publishedItems";
		
		/**
		 * 请求评价
		 */
        public final static String REQUEST_EVULATION = "http://www.mall.example/nmapi/im/v2/auth/launch";
		
		/**
		 * SUBMIT_EVULATION sits under v1 while REQUEST_EVULATION sits under v2, so moving one to
		 * another version does not move the other.
		 */
		public final static String SUBMIT_EVULATION = "http://www.mall.example/nmapi/im/v1/auth/do";
		
		
		/**
		 * 获取退款默认话术
		 */
		public final static String REQUEST_REFUND = "http://www.mall.example/nmapi/im/v1/sensitiveword/getrefundorder";

		//------------我的Like接口-------------------------------//
		
		/**
		 * 请求My Like 的商品列表
		 */
		public final static String REQUEST_MY_LIKE_GOODS_LIST_URL = "http://www.mall.example/nmapi/im/v1/fav/goods";
		
		/**
		 * 请求My Like 的穿衣搭配（图片列表）
		 */
		public final static String REQUEST_MY_LIKE_PICTURES_LIST_URL = "http://www.mall.example/nmapi/im/v1/fav/lifestyle";
		
		//------------我发布的接口-------------------------------//
		
		/**
		 * 请求我发布的穿衣搭配（图片列表 & 买家秀列表 公用这个协议）
		 */
		public final static String REQUEST_MY_RELEASE_PICTURES_LIST_URL = "http://www.mall.example/nmapi/im/v1/post/lifestyle";
		
		/**
         * 群好友状态更新
         */
		public final static String SOCIAL_CLEAN_REMIND_HOST = "http://www.mall.example/nmapi/socialchat/v1/remind/openremind";
		
		/**
		 * 群好友状态提示
		 */
		public final static String SOCIAL_SHOW_REMIND_HOST = "http://www.mall.example/nmapi/socialchat/v1/remind/showremind";
		
		/**
		 * 好友会话，修改用户计数
		 */
		public final static String CINFO_MOTIFY_USER_COUNT_URL = "http://www.mall.example/nmapi/im/v1/push/modifyUserCounter";

		/**
		 * Same guarded reference as the other constructors.
		 */
		public URL() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
		
    }

    /**
     * The outer constructor runs the same guarded reference, and an URLConstant instance holds no
     * state.
     */
    public URLConstant() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }
}
