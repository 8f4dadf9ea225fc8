/*
 * Shared constants grouped into static nested holders: item and menu type codes, file save codes,
 * history sizes, order and relation states, fixed IDs, report types, defaults, image suffixes,
 * draft keys and audio settings. No field is computed or changed at run time, and no holder refers
 * to another. Each constructor only names the BreakPreverified class literal and ignores any
 * Throwable from it.
 */
package com.brivazo.im.biz.config;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 系统的常量类，保存系统共用的常量定义
 */
public class SysConstant {

    //我的LIKE - 商品列表
    public static final class GoodsType{
        /**
         * The codes are 0, 1, 3 and 4. No constant has the value 2, so an incoming 2 matches none
         * of them.
         */
        public static final int OBJECT_TYPE_ORIGINAL  = 0;  //原创商品（商品文案）
        public static final int OBJECT_TYPE_ITEM      = 1;  //普通商品（推广文案）
        public static final int OBJECT_TYPE_BUYERSHOW = 3;  //买家秀
        public static final int OBJECT_TYPE_LIFESTYLE = 4;  //穿衣搭配

        public GoodsType() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

	/**
	 * 弹出菜单类型
	 */
    public static final class PopupMenuType {

        /**
         * Codes start at 1, so a zero value matches no menu type.
         */
        public static final int POPUP_MENU_TYPE_TEXT = 1;
    	public static final int POPUP_MENU_TYPE_IMAGE = 2;
        public static final int POPUP_MENU_TYPE_AUDIO = 3;
        public static final int POPUP_MENU_TYPE_EMOTION = 4;

        public PopupMenuType() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
	/**
	 *	文件存在类型 
	 */
    public static final class FileSaveType {

        /**
         * These codes run 17 to 20, well apart from the small numbers used by the other holders.
         */
        public static final int FILE_SAVE_TYPE_CACHE_IMAGE = 17;
        public static final int FILE_SAVE_TYPE_CACHE_AVATAR = 18;
        public static final int FILE_SAVE_TYPE_IMAGE = 19;
        public static final int FILE_SAVE_TYPE_AUDIO = 20;

        public FileSaveType() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
	* 消息历史记录标志 
	*/
    public static final class MessageHistory {
        
    	/**
    	 * If this day count is turned into milliseconds with int arithmetic, 7 gives 604800000. A
    	 * count of 25 or more would pass Integer.MAX_VALUE and wrap negative.
    	 */
    	public static final int LOAD_HISTORY_LIMIT_DAYS = 7;
        /**
         * The sync size is 50 against 15 per load, so one sync covers more than three loads.
         */
        public static final int LOAD_HISTORY_PER_SIZE = 15;
        public static final int SYNC_HISTORY_PRE_SIZE = 50;

        public MessageHistory() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * 订单状态
     * 未付款、已付款、已发货、已收货、全部
     */
    public static final class OrderState {
        /**
         * States are 1 to 4, plus 6 for all. No constant has the value 5, so a 5 matches none of
         * them.
         */
        public static final int ORDER_UNPAID           = 1 ;
        public static final int ORDER_PAID             = 2;
        public static final int ORDER_DELIVER_GOODS    = 3 ;
        public static final int ORDER_RECEIVE_GOODS    = 4 ;
        public static final int ORDER_ALL              = 6 ;

        public OrderState() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * 卖家所在群类型
     */
    public static final class GroupRelationType {
    	
    	public static final int RELATION_ADMIN_USER  = 0 ;
    	public static final int RELATION_IM_USER     = 1 ;
    	public static final int RELATION_FANS_USER   = 2 ;
    	public static final int RELATION_ORDER_USER  = 3 ; 

        public GroupRelationType() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * 官方账号的userId
     */
    public static final class OfficeUserId {
    	
        /**
         * Four fixed ID strings, all distinct from one another.
         */
        public final static String DUODUO_SECRETARY_USERID = "123mhci"; //小助手
        public final static String ORDER_SECRETARY_USERID = "124wuoe"; //订单小助手
        public final static String BRIVAZO_CUSTOM_SHOP_ID = "14ejg";  //官方客服
        public final static String BRIVAZO_OFFICAL_SHOP_ID = "1516u";  //官方账号

        public OfficeUserId() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 举报类型
     */
    public static final class ReportType {

        /**
         * Written in hex, but equal to decimal 1 and 2.
         */
        public static final int REPORT_TYPE_PERSON_MSG = 0x01;
    	public static final int REPORT_TYPE_SHOP_MSG = 0x02;

        /**
         * REPORT_TYPE_IM and REPORT_TYPE_GROUP_MSG both hold 3. A check against either one also
         * matches the other, and a switch cannot list both as case labels.
         */
        public static final int REPORT_TYPE_IM = 0x03;

        public static final int REPORT_TYPE_GROUP_MSG = 0x03;

        public ReportType() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * 系统默认数据
     */
    public static final class Other{

        public static final String IM_SAVE_PATH = "MGJ-IM";
        //最大录音时长
        public static final float MAX_SOUND_RECORD_TIME = 60.0f;
    	
        public static final int DEFAULT_CUSTOM_SERVICE_TYPE = 23;
        public static final int DEFAULT_BRIVAZO_SERVICE_TYPE = 101;

        //发送文本消息的字符最大数量
        public static final int MAX_SEND_TEXT_LENGTH = 300;
        
        //最多可选择的图片数量
        public static final int MAX_SELECT_IMAGE_COUNT = 9;
        
        /**
         * Already ends in its own size and extension, unlike the ImageConfig suffixes.
         */
        public static final String DEFAULT_SHARE_IMG = "http://s7.cdn-mall.example/pic/141028/7ycvj_ieygcojzgu3tayzsmqytambqmmyde_120x120.png";
        /**
         * Both suffixes include the leading dot, so a base name is joined directly: abc plus .jpg
         * gives abc.jpg.
         */
        public static final String DEFAULT_IMAGE_FORMAT = ".jpg";
        public static final String DEFAULT_AUDIO_SUFFIX = ".spx";
        
	    /**
	     * 群最大成员数量
	     */
	    public final static int DEFAULT_MAX_GROUP_MEMBER = 200;
	    
	    /**
	     * 退款到平台状态
	     */
	    public final static int REFUND_TO_BRIVAZO_STATE = 107;
	    
	    /**
	     * 来源站点标识
	     */
	    public final static int FROM_SITE_MGJ = 8;

	    /**
	     * GIF表情发送的数据格式
	     */
	    public final static String GIF_IMAGE_JSON_CONTENT = "{\"emotionGroup\":%d, \"emotionTag\":\"%s\"}";

        /**
         * Only the guarded reference runs here. Of the fields above, GIF_IMAGE_JSON_CONTENT is a
         * format string: String.format with 2 and smile yields {"emotionGroup":2,
         * "emotionTag":"smile"}.
         */
        public Other() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    /**
     * ImageConfig
     */
    public static final class ImageConfig{
        /**
         * 头像
         */
    	public static final String AVATAR_APPEND = "_100x100.jpg";
    	/**
    	 * 所有session里面，图片类型的消息，给一个至少的预览
    	 */
    	public static final String ALL_IMAGE_MESSAGE_APPEND = "_200x200.jpg";
        /**
         * 网页版上传的图片的最小宽高
         */
    	public static final int WEB_IMAGE_MIN_HEIGHT = 160;
    	/**
    	 * Both minimums are 160. The suffixes above carry their own .jpg, so appending them to a
    	 * base named pic gives pic_100x100.jpg or pic_200x200.jpg.
    	 */
    	public static final int WEB_IMAGE_MIN_WIDTH = 160;

        public ImageConfig() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * ShareConfig, 输入框草稿保存相关的固定数据
     */
    public static final class ShareConfig{
    	public static final String MSG_EDIT_SAVE_NAME = "im_msg_edit_str_save_name";
    	/**
    	 * Ends in an underscore so an identifier can follow it; appending 42 gives
    	 * im_edit_text_42.
    	 */
    	public static final String MSG_EDIT_TEXT = "im_edit_text_";

        public ShareConfig() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
    /**
     * AudioConfig, 录音相关配置项
     */
    public static final class AudioConfig{
        /**
         * Same .spx text as Other.DEFAULT_AUDIO_SUFFIX, but a separate field, so changing one
         * leaves the other as it was.
         */
        public static final String DEFAULT_AUDIO_SUFFIX = ".spx";

        public AudioConfig() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Outer constructor, with the same guarded reference as the nested ones.
     */
    public SysConstant() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }
}
