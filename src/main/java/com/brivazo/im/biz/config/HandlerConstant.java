/*
 * Three nested sets of int codes, Message, Contact and Other, with the same numbers reused across
 * the sets. The constructors do nothing beyond a guarded BreakPreverified class-literal reference.
 */
package com.brivazo.im.biz.config;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 封装各个控件的Handler的信息
 */
public class HandlerConstant {
	
    /**
     * Codes 1 to 9 are each used exactly once here. They are not numbered by feature, so check for
     * a free number before adding one.
     */
    public static final class Message {
    	
        public static final int HANDLER_SCROLL_TO_BOTTOM = 1;
        public static final int HANDLE_SHOW_MESSAGE_GROUP_GOODS_TIPS = 4;
        
        public static final int HANDLER_MESSAGE_CLOSE_AUDIO_MODE_TOAST = 2;
        public static final int HANDLER_MESSAGE_SHOW_TOAST = 3;
        public static final int HANDLER_MESSAGE_ACT_CLEAR_ADAPTER = 5;
        
        public static final int HANDLER_MESSAGE_CLOSE_REFRESH_ANIM = 6;
        public static final int HANDLER_MESSAGE_UPDATE_MSG_DATA = 7;

        public static final int HANDLER_MESSAGE_CHANGE_PROGRESS_STATE = 8;
        public static final int HANDLER_MESSAGE_UPDATE_TITLE = 9;

        public Message() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
    
	/**
	 * Values here also appear in Message and Other; each set has a 1. A handler can therefore tell
	 * codes apart only within the one set it handles. In this set, 5 and 9 are not assigned.
	 */
	public static final class Contact {
		
        public static final int HANDLER_CONTACT_NOTICE_NOTIFY = 3; //dismiss socialPopview
        public static final int HANDLER_CONTACTS_LOAD_DATA_FROM_CACHE = 4;
        public static final int HANDLER_CONTACT_SOCIAL_NOTIFY = 6; // show socialPopview
        
        public static final int HANDLER_NET_STATE_DISCONNECTED = 1;
        public static final int HANDLER_TITLE_CHANGE = 2;
        public static final int HANDLER_CONTACTS_HIDE_PROGRESS = 7;
        public static final int HANDLER_CONTACTS_SHOW_PROGRESS = 8;
        public static final int HANDLER_CONTACTS_SHOW_TIPS = 10;

        public static final int HANDLER_CONTACTS_OPERATOR_STATE_PROMPT = 11;

        public Contact() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
	}
	
	/**
	 * Codes 1 to 4, which overlap the start of both other sets.
	 */
	public static final class Other {
		
		public static final int HANDLER_SHARE_CONTACTS_TO_CLOSE = 1;
		public static final int HANDLER_SHARE_CONTACTS_FAIL = 2;
		public static final int HANDLER_RELOAD_GROUP_GOODS = 3;
		public static final int HANDLER_RELOAD_MY_RELEASE_LIKE_DATA = 4;

		public Other() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
    }

    /**
     * Same guarded reference as the nested constructors. Any Throwable from resolving the class is
     * swallowed.
     */
    public HandlerConstant() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }
    
}
