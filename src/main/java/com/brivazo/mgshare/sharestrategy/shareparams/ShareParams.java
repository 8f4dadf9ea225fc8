/*
 * Holds the target, title, content, link URL and image URL for one share request as public mutable
 * fields.
 */
package com.brivazo.mgshare.sharestrategy.shareparams;

import com.brivazo.hotpatch.BreakPreverified;

/**
 *  分享参数类
 */
public class ShareParams {
	public String target;//分享的终端
	public String appName;
	public String title; //标题
	public String content; //分享内容
	public String linkUrl; //分享内容包含的url
	public String imgUrl; //分享的图片url
	public ShareParams(String target, String title,String content,String linkUrl,String imgUrl) {
		try {
			Class<BreakPreverified> c = BreakPreverified.class;
		} catch (Throwable e) {}
		this.target = target;
		this.title = title;
		this.content = content;
		this.linkUrl = linkUrl;
		this.imgUrl = imgUrl;
		// appName starts as a copy of target, so both hold the same string until a caller changes
		// one.
		this.appName = target;
	}
}
