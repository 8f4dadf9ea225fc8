/*
 * A flat set of string keys and values with no nested groups. The only logic is a guarded
 * class-literal reference in the constructor.
 */
package com.brivazo.im.biz.config;

import com.brivazo.hotpatch.BreakPreverified;

public class StatisticsConstant {
	
	public static final String KEY_PAGE = "page";
	/**
	 * The key's text is IM_MESSAGE_TYPE, which is not the same as the constant name.
	 */
	public static final String KEY_MESSAGE_TYPE = "IM_MESSAGE_TYPE";
	public static final String KEY_IID = "iid";

	/**
	 * 从相册页面来预览大图
	 */
	public static final String PREVIEW_FROM_ALBUM_PAGE = "album";
	
	/**
	 * 从聊天页面来预览大图
	 */
	public static final String PREVIEW_FROM_MESSAGE_PAGE = "message";
	
	/**
	 * Each of these five message-type strings equals its own constant name.
	 */
	public static final String MESSAGE_TYPE_TEXT = "MESSAGE_TYPE_TEXT";
	public static final String MESSAGE_TYPE_IMAGE = "MESSAGE_TYPE_IMAGE";
	public static final String MESSAGE_TYPE_AUDIO = "MESSAGE_TYPE_AUDIO";
	public static final String MESSAGE_TYPE_EMOTION = "MESSAGE_TYPE_EMOTION";
	public static final String MESSAGE_TYPE_OTHER = "MESSAGE_TYPE_OTHER";

	public StatisticsConstant() {
		try {
			Class<BreakPreverified> c = BreakPreverified.class;
		} catch (Throwable e) {}
	}
	
}
