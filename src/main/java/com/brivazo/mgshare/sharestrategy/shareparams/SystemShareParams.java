/*
 * Share parameters with the target fixed to "system", plus a package name and an app name.
 */
package com.brivazo.mgshare.sharestrategy.shareparams;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 调起系统分享弹框时对应的分享model
 * 继承自ShareParams
 */
public class SystemShareParams extends ShareParams{
	public String appName;
	public String packageName;
	public SystemShareParams(String title, String content, String linkUrl,String imgUrl,String packageName,String appName) {
		super("system",title,content,linkUrl,imgUrl);
		try {
			Class<BreakPreverified> c = BreakPreverified.class;
		} catch (Throwable e) {}
		this.packageName = packageName;
		// This assigns the appName declared in this class, which hides the inherited one;
		// ShareParams.appName still holds "system" from the super call.
		this.appName = appName;
	}
}
