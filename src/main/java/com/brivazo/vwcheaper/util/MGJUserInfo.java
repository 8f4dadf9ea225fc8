/*
 * Adapts an MGUserManager to IPFUserInfo, answering getUid by asking the wrapped manager on every
 * call.
 */
package com.brivazo.vwcheaper.util;

import com.brivazo.mgjpfbasesdk.user.IPFUserInfo;
import com.brivazo.user.manager.MGUserManager;

public class MGJUserInfo implements IPFUserInfo {
	private MGUserManager mUserManager;
	
	public MGJUserInfo(MGUserManager userManager){
		mUserManager = userManager;
	}
	@Override
	public String getUid() {
		return mUserManager.getUid();
	}
}
